package wvconfig;

/** The web container's configs; COMMON_CONFIG.enabled switches the shared (Taobao) core config on. */
public final class ServiceManager {
    public static final class Config {
        public volatile boolean enabled;
    }

    public static final Config COMMON_CONFIG = new Config();

    private ServiceManager() {
    }
}
