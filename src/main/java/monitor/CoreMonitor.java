package monitor;

/** Watches the web core's start (AppUtils.getMonitor() when one is set). */
public interface CoreMonitor {
    void onCoreReady(String coreVersion);
}
