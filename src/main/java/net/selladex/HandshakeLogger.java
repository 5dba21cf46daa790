/*
 * Listens for completed TLS handshakes and, between trace calls, reads the event's cipher suite,
 * session and peer host.
 */
package net.selladex;

import app.webutil.Log2;

import java.util.Objects;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;

public final class HandshakeLogger implements HandshakeCompletedListener {
    @Override
    public void handshakeCompleted(HandshakeCompletedEvent evt) {
        Log2.trace();
        evt.getCipherSuite();
        Log2.trace();
        Objects.toString(evt.getSession());
        Log2.trace();
        evt.getSession().getPeerHost();
        Log2.trace();
    }
}
