package wvconfig;

/**
 * The UC core's multi-process policy config: web and GPU policy ("0" off, "1" on, "2" isolated),
 * the experiment switches, the device blacklists for isolation and how long an isolate record holds.
 */
public final class ProcessPolicyConfig {
    private static final ProcessPolicyConfig INSTANCE = new ProcessPolicyConfig();

    public String webMultiPolicy = "0";
    public String gpuMultiPolicy = "0";
    public boolean useExperiment = false;
    public boolean useExperimentGpuMulti = false;
    public String[] brandBlacklist = new String[0];
    public String[] modelBlacklist = new String[0];
    public String[] osVersionBlacklist = new String[0];
    public long isolateExpireTime = 24L * 60 * 60 * 1000;

    public static ProcessPolicyConfig getInstance() {
        return INSTANCE;
    }
}
