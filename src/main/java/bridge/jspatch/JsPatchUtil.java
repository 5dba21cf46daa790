package bridge.jspatch;

import wvconfig.SharedCoreParams;

/** The web container's shared settings: the debug port, the shared core parameters (none by default). */
public final class JsPatchUtil {
    private static final JsPatchUtil INSTANCE = new JsPatchUtil();

    public int port = -1;
    public SharedCoreParams sharedCoreParams;

    public static JsPatchUtil getInstance() {
        return INSTANCE;
    }

    public static String concat(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }
}
