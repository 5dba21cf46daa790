/*
 * Lazily created single forwarder for upload logs: logUpload passes the node number and the report
 * text straight to the log object of NewtvSdk, so the upload classes reach delivery only through
 * this class.
 */
package tv.pelbevex.icntvplayersdk.plugin;

import com.newtv.plugin.publib.UpLogRemote;

import tv.newtv.ottsdk.NewtvSdk;

public class LogPlugin {
    private final static String TAG = "LogPlugin";
    private static LogPlugin mInstance;

    private static final String PLUGIN_PUBLIB = "publib";
    private static final String BINDER_LOG_REMOTE = "logRemote";

    private static final boolean usePlugin = false;
    private UpLogRemote logRemote;

    private LogPlugin() {
    }

    public static LogPlugin getInstance() {
        if (mInstance == null) {
            synchronized (LogPlugin.class) {
                if (mInstance == null) {
                    mInstance = new LogPlugin();
                }
            }
        }
        return mInstance;
    }

    public void logUpload(int node, String reportInfo) {
        NewtvSdk.getInstance().getLogObj().logUpload(node, reportInfo);
    }
}
