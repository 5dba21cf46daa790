/*
 * SSLSocketFactory wrapper that passes every socket creation and cipher-suite query to another
 * factory. It then limits each SSL socket it creates to TLSv1.2 and attaches a handshake-completed
 * listener. Sockets that are not SSLSocket instances are returned unchanged.
 */
package app.player;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class TlsSocketFactory extends SSLSocketFactory {

    /**
     * Passed to setEnabledProtocols on each SSL socket, so handshakes with peers that offer no
     * TLSv1.2 fail.
     */
    public static final String[] ENABLED_PROTOCOLS = new String[] { "TLSv1.2" };

    /**
     * The wrapped factory. It answers both cipher-suite getters, so cipher choices stay the same
     * as the delegate's.
     */
    public final SSLSocketFactory delegate;

    public TlsSocketFactory(SSLSocketFactory factory) {
        delegate = factory;
    }

    @Override
    public final String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public final String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public final Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        Socket socket = delegate.createSocket(s, host, port, autoClose);
        applyProtocols(socket);
        return socket;
    }

    @Override
    public final Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        Socket socket = delegate.createSocket(host, port, localHost, localPort);
        applyProtocols(socket);
        return socket;
    }

    @Override
    public final Socket createSocket(String host, int port) throws IOException {
        Socket socket = delegate.createSocket(host, port);
        applyProtocols(socket);
        return socket;
    }

    @Override
    public final Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket socket = delegate.createSocket(address, port, localAddress, localPort);
        applyProtocols(socket);
        return socket;
    }

    @Override
    public final Socket createSocket(InetAddress host, int port) throws IOException {
        Socket socket = delegate.createSocket(host, port);
        applyProtocols(socket);
        return socket;
    }

    /**
     * Runs right after creation and before the caller starts any handshake, so the protocol limit
     * holds from the first handshake. Each socket gets its own new listener object.
     */
    public static void applyProtocols(Socket socket) {
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(ENABLED_PROTOCOLS);
            ((SSLSocket) socket).addHandshakeCompletedListener(new net.selladex.HandshakeLogger());
        }
    }
}
