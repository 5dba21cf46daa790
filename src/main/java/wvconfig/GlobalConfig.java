package wvconfig;

/**
 * The web container's common config for the UC core set-up (WindVane's defaults; no remote
 * config in this app).
 */
public final class GlobalConfig {
    private static final GlobalConfig INSTANCE = new GlobalConfig();

    public long multiProcessFallbackTimeout = 3000;
    public boolean enableServiceSpeedup = false;
    public long multiProcessStartupTimeout = 5000;
    public String coreVersionExcludes = "";
    public boolean ucPlayer = false;
    public boolean skipOldExtraKernel = true;
    public int startupPolicy = 0;
    public String coreVersion = "";

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    public static GlobalConfig getConfig() {
        return INSTANCE;
    }
}
