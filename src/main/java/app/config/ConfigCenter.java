package app.config;

/** The web layer's configuration: getDefault() is the runtime config in force. */
public final class ConfigCenter {
    private static final ConfigCenter INSTANCE = new ConfigCenter();

    private ConfigCenter() {
    }

    public static ConfigCenter get() {
        return INSTANCE;
    }

    public static RuntimeConfig getDefault() {
        return RuntimeConfig.get();
    }
}
