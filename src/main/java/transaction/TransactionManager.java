package transaction;

import app.support.LogUtil;

/**
 * Created once by AppBootstrap.initialize and started by StartupTask once the app has come up.
 * start() only takes effect the first time, so a repeated StartupTask run does nothing.
 */
public final class TransactionManager {

    public volatile boolean started;
    public long startTimestamp;

    public void start() {
        synchronized (this) {
            if (started) {
                return;
            }
            started = true;
            startTimestamp = System.currentTimeMillis();
        }
        LogUtil.logDebug("TransactionManager", "TransactionManager started.");
    }
}
