package app.config;

/**
 * The web layer's runtime switches: interceptEnabled (URLs may be intercepted), ucEnabled (the UC
 * URL exclusion config is used), appName (the app whose exclusions apply), ratio (share of UC
 * requests on the Alibaba network, unused).
 */
public final class RuntimeConfig {
    private static final RuntimeConfig INSTANCE = new RuntimeConfig();

    public volatile boolean interceptEnabled = true;
    public volatile boolean ucEnabled = true;
    public volatile String appName = "";
    public volatile double ratio = 0;

    private RuntimeConfig() {
    }

    public static RuntimeConfig get() {
        return INSTANCE;
    }
}
