package brabetix.upload;

/**
 * The TLS parts of the device-id request, built by BrabetixFetcher for the first host it connects
 * to and shared by every later request.
 */
public final class PlayerControlTask {
    public static PinnedSocketFactory sslSocketFactory;
    public static PinnedHostnameVerifier hostnameVerifier;

    private PlayerControlTask() {
    }
}
