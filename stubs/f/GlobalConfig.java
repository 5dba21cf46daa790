// Stand-in for WindVane's GlobalConfig singleton (renamed "f.GlobalConfig"): experimentEnabled
// switches the multi-process experiment data on; it is off unless the app turns it on.
package f;

public final class GlobalConfig {
    private static final GlobalConfig INSTANCE = new GlobalConfig();

    public volatile boolean experimentEnabled;

    private GlobalConfig() {
    }

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }
}
