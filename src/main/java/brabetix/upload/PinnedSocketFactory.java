/*
 * Builds TLS sockets whose handshake is bound to one fixed host. The constructor makes an
 * SSLContext that trusts the platform store, or only the certificates in trustedCertificates. Each
 * address-based createSocket opens a plain TCP socket and passes it to the layering overload,
 * which wraps it with the pinned host and then sets HTTPS endpoint identification and SNI on it.
 * The trust set is read once per factory, so changing trustedCertificates later affects only
 * factories built afterwards.
 */
package brabetix.upload;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Collections;

import javax.net.ssl.SNIHostName;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.internal.Util;

/**
 * TLS sockets pinned to one host: whatever address the socket connects to, the server's
 * certificate must be trusted and issued for the pinned host (checked during the handshake, which
 * fails otherwise), and the pinned host is the name sent as SNI.
 */
public final class PinnedSocketFactory extends SSLSocketFactory {
    /**
     * The certificates the device-id request trusts; null means the platform's trust store.
     * A setting: tests point it at their loopback server's certificate.
     */
    public static volatile X509Certificate[] trustedCertificates;

    public final String host;
    public final SSLSocketFactory delegate;

    public PinnedSocketFactory(String host) throws GeneralSecurityException, IOException {
        this.host = host;
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Read once into a local so the null check and the loop use the same array, even if the
        // static field is reassigned meanwhile.
        X509Certificate[] trusted = trustedCertificates;
        if (trusted == null) {
            tmf.init((KeyStore) null);
        } else {
            KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) creates an empty store, which must happen before entries can be
            // added.
            store.load(null, null);
            for (int i = 0; i < trusted.length; i++) {
                // Aliases only need to differ: two certificates become "trusted0" and "trusted1".
                store.setCertificateEntry("trusted" + i, trusted[i]);
            }
            tmf.init(store);
        }
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, tmf.getTrustManagers(), null);
        delegate = context.getSocketFactory();
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String ignoredHost, int port, boolean autoClose) throws IOException {
        // The caller's host is ignored; the pinned host goes to the delegate and to pin, so the
        // certificate is checked against it whatever address was dialled.
        return pin(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String address, int port) throws IOException {
        // The plain socket is already connected here; autoClose true makes closing the TLS socket
        // close it as well.
        return createSocket(new Socket(address, port), host, port, true);
    }

    @Override
    public Socket createSocket(String address, int port, InetAddress localHost, int localPort) throws IOException {
        return createSocket(new Socket(address, port, localHost, localPort), host, port, true);
    }

    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException {
        return createSocket(new Socket(address, port), host, port, true);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return createSocket(new Socket(address, port, localAddress, localPort), host, port, true);
    }

    private Socket pin(Socket socket) {
        // A delegate socket that is not an SSLSocket is returned unchanged.
        if (socket instanceof SSLSocket) {
            SSLSocket ssl = (SSLSocket) socket;
            SSLParameters params = ssl.getSSLParameters();
            // With HTTPS identification the handshake itself fails unless the certificate matches
            // host.
            params.setEndpointIdentificationAlgorithm("HTTPS");
            // An IP-literal host sends no server name; only DNS names go out as SNI.
            if (!Util.canParseAsIpAddress(host)) {
                params.setServerNames(Collections.singletonList(new SNIHostName(host)));
            }
            ssl.setSSLParameters(params);
        }
        return socket;
    }
}
