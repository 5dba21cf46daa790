package options;

/** The registered launch options of the UC core set-up, and the parameters taken from them. */
public final class OptionsRegistry {
    private static final OptionsRegistry INSTANCE = new OptionsRegistry();

    public volatile LaunchOptions options;
    private final AppParams params = new AppParams();

    public static OptionsRegistry getInstance() {
        return INSTANCE;
    }

    public static OptionsRegistry get() {
        return INSTANCE;
    }

    public synchronized void register(LaunchOptions launchOptions) {
        options = launchOptions;
        params.ucKeys = launchOptions == null ? null : launchOptions.keys;
    }

    public AppParams getParams() {
        return params;
    }
}
