// Stand-in for the (trimmed, renamed) Sensors Analytics SDK's SensorsDataAPI, the analytics
// reporting client. The reporting service is not part of this app: events are accepted, checked
// and logged, nothing is sent.
package tv.pelbevex.icntvplayersdk.sensorsdata.analytics.minisdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class NewTVSensorsDataAPI {

    private static final String TAG = "NewTVSensorsDataAPI";

    public enum DebugMode {
        DEBUG_OFF
    }

    private static NewTVSensorsDataAPI sInstance;

    private final String mServerUrl;
    private boolean mEnableLog;
    private int mFlushBulkSize;
    private int mFlushInterval;

    private NewTVSensorsDataAPI(String serverUrl) {
        mServerUrl = serverUrl;
    }

    public static synchronized NewTVSensorsDataAPI sharedInstance(Context context, String serverUrl, DebugMode debugMode) {
        if (sInstance == null) {
            sInstance = new NewTVSensorsDataAPI(serverUrl);
        }
        return sInstance;
    }

    /** Before initialisation this answers an instance without server, as the SDK's empty implementation does. */
    public static synchronized NewTVSensorsDataAPI sharedInstance() {
        return sInstance != null ? sInstance : new NewTVSensorsDataAPI(null);
    }

    public void enableLog(boolean enable) {
        mEnableLog = enable;
    }

    public void setFlushBulkSize(int flushBulkSize) {
        mFlushBulkSize = flushBulkSize;
    }

    public void setFlushInterval(int flushInterval) {
        mFlushInterval = flushInterval;
    }

    public void track(String eventName, JSONObject properties) {
        if (eventName == null || eventName.isEmpty()) {
            throw new IllegalArgumentException("event name is empty");
        }
        if (mEnableLog) {
            Log.i(TAG, "track " + eventName + " " + properties + " (server " + mServerUrl + ", not sent)");
        }
    }
}
