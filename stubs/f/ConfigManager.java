// Stand-in for WindVane's config manager singleton (renamed "f.ConfigManager"); getInstance()
// makes sure the configuration holder exists before GlobalConfig is read.
package f;

public final class ConfigManager {
    private static volatile ConfigManager instance;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }
}
