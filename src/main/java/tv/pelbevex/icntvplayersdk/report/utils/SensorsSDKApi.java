/*
 * Configures the analytics SDK once and then forwards events to it. globalInitSensorsSDK takes the
 * server address from NewtvSdk, substitutes a built-in default when that address is empty, and
 * creates the shared NewTVSensorsDataAPI with the context. report reaches the same API through the
 * no-argument sharedInstance().
 */
package tv.pelbevex.icntvplayersdk.report.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import tv.pelbevex.icntvplayersdk.sensorsdata.analytics.minisdk.NewTVSensorsDataAPI;
import tv.newtv.ottsdk.NewtvSdk;

public class SensorsSDKApi {
    private static final String TAG = "SensorsSDKApi";

    private static final boolean DEBUG = true;

    private static SensorsSDKApi mInstance = null;

    public void globalInitSensorsSDK(Context context) {
        // 配置您的 Sensors Analytics 地址。
        String sensorsServerUrl = NewtvSdk.getInstance().getServerAddress("SA_SERVER_URL").toString();
        // An empty address is logged as an error and replaced, so setup continues instead of
        // stopping.
        if (TextUtils.isEmpty(sensorsServerUrl)) {
            Log.e(TAG, "SA_SERVER_URL is empty");
            sensorsServerUrl = "http://datareport.example:8106/sa?project=test04";
        }
        Log.e(TAG, "sensorsServerUrl:" + sensorsServerUrl);
        NewTVSensorsDataAPI.sharedInstance(context, sensorsServerUrl, NewTVSensorsDataAPI.DebugMode.DEBUG_OFF);
        NewTVSensorsDataAPI.sharedInstance().enableLog(DEBUG);
        // Batching settings: a bulk size of 50 and a flush interval of 5 * 1000 = 5000 ms.
        NewTVSensorsDataAPI.sharedInstance().setFlushBulkSize(50);
        NewTVSensorsDataAPI.sharedInstance().setFlushInterval(5 * 1000);
    }

    /**
     * 上报
     */
    public void report(String track, JSONObject jsonObject) {
        try {
            NewTVSensorsDataAPI.sharedInstance().track(track, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Sensors SDK report exception, e = [" + e.getMessage() + "]");
        }
    }

    private SensorsSDKApi() {
    }

    /**
     * The instance is created on the first call, and the null check is repeated inside the class
     * lock.
     */
    public static SensorsSDKApi getInstance() {
        if (mInstance == null) {
            synchronized (SensorsSDKApi.class) {
                if (mInstance == null) {
                    mInstance = new SensorsSDKApi();
                }
            }
        }
        return mInstance;
    }
}
