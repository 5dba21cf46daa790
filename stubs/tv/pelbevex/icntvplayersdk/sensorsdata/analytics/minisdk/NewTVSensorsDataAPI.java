// Stand-in for the (trimmed, renamed) Sensors Analytics SDK's SensorsDataAPI, the analytics
// reporting client. Events are queued with the device's distinct id (PersistentDistinctId) and sent
// in bulk, as the SDK does: a POST to the server URL with the form fields gzip=1 and data_list =
// base64(gzip(JSON array of events)), once flushBulkSize events wait or flushInterval ms after the
// first waiting one. Without a server URL nothing is sent.
package tv.pelbevex.icntvplayersdk.sensorsdata.analytics.minisdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.zip.GZIPOutputStream;

public class NewTVSensorsDataAPI {

    private static final String TAG = "NewTVSensorsDataAPI";
    private static final String PREFS = "com.sensorsdata.analytics.android.sdk.SensorsDataAPI";
    private static final int TIMEOUT_MS = 10 * 1000;

    public enum DebugMode {
        DEBUG_OFF
    }

    private static NewTVSensorsDataAPI sInstance;

    private final String mServerUrl;
    private final PersistentDistinctId mDistinctId;
    /**
     * Events wait only in memory here, so a process exit or a failed send loses them, unlike the
     * Sensors Analytics SDK, which stores events in a local SQLite database and deletes them only
     * after a successful upload.
     */
    private final List<JSONObject> mQueue = new ArrayList<>();
    private Handler mFlushHandler;
    private boolean mEnableLog;
    private int mFlushBulkSize = 100;
    private int mFlushInterval = 15 * 1000;

    private NewTVSensorsDataAPI(Context context, String serverUrl) {
        mServerUrl = serverUrl;
        if (context != null) {
            SharedPreferences prefs = context.getApplicationContext() != null
                    ? context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                    : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            FutureTask<SharedPreferences> loaded = new FutureTask<>(() -> prefs);
            loaded.run();
            mDistinctId = new PersistentDistinctId(loaded, context, true);
        } else {
            mDistinctId = null;
        }
    }

    public static synchronized NewTVSensorsDataAPI sharedInstance(Context context, String serverUrl, DebugMode debugMode) {
        if (sInstance == null) {
            sInstance = new NewTVSensorsDataAPI(context, serverUrl);
        }
        return sInstance;
    }

    /** Before initialisation this answers an instance without server, as the SDK's empty implementation does. */
    public static synchronized NewTVSensorsDataAPI sharedInstance() {
        return sInstance != null ? sInstance : new NewTVSensorsDataAPI(null, null);
    }

    public void enableLog(boolean enable) {
        mEnableLog = enable;
    }

    public void setFlushBulkSize(int flushBulkSize) {
        mFlushBulkSize = Math.max(1, flushBulkSize);
    }

    public void setFlushInterval(int flushInterval) {
        mFlushInterval = Math.max(0, flushInterval);
    }

    public void track(String eventName, JSONObject properties) {
        if (eventName == null || eventName.isEmpty()) {
            throw new IllegalArgumentException("event name is empty");
        }
        if (TextUtils.isEmpty(mServerUrl)) {
            if (mEnableLog) {
                Log.i(TAG, "track " + eventName + ": no server, not sent");
            }
            return;
        }
        try {
            JSONObject props = new JSONObject();
            // Only $lib and $os are added here, unlike the SDK, which also puts preset device and
            // app properties such as the model, OS version and app version into each event.
            props.put("$lib", "Android");
            props.put("$os", "Android");
            if (properties != null) {
                Iterator<String> keys = properties.keys();
                while (keys.hasNext()) {
                    String k = keys.next();
                    props.put(k, properties.get(k));
                }
            }
            JSONObject event = new JSONObject();
            event.put("type", "track");
            event.put("event", eventName);
            event.put("time", System.currentTimeMillis());
            event.put("distinct_id", mDistinctId != null ? mDistinctId.get() : "");
            event.put("properties", props);
            if (mEnableLog) {
                Log.i(TAG, "track " + event);
            }
            boolean full;
            boolean first;
            synchronized (mQueue) {
                mQueue.add(event);
                full = mQueue.size() >= mFlushBulkSize;
                first = mQueue.size() == 1;
            }
            Handler handler = flushHandler();
            if (full) {
                handler.removeCallbacks(mFlush);
                handler.post(mFlush);
            } else if (first) {
                handler.postDelayed(mFlush, mFlushInterval);
            }
        } catch (Exception e) {
            Log.e(TAG, "track " + eventName + ": " + e.getMessage());
        }
    }

    private synchronized Handler flushHandler() {
        if (mFlushHandler == null) {
            HandlerThread thread = new HandlerThread("SensorsDataAPI.Flush");
            thread.start();
            mFlushHandler = new Handler(thread.getLooper());
        }
        return mFlushHandler;
    }

    private final Runnable mFlush = new Runnable() {
        @Override
        public void run() {
            JSONArray batch = new JSONArray();
            synchronized (mQueue) {
                for (JSONObject event : mQueue) {
                    batch.put(event);
                }
                mQueue.clear();
            }
            if (batch.length() > 0) {
                send(batch);
            }
        }
    };

    /** One POST of the batch; a failed send is logged and the batch dropped. */
    private void send(JSONArray batch) {
        HttpURLConnection connection = null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
                gzip.write(batch.toString().getBytes(StandardCharsets.UTF_8));
            }
            String data = Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
            String body = "gzip=1&data_list=" + URLEncoder.encode(data, "UTF-8");
            connection = (HttpURLConnection) new URL(mServerUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (mEnableLog) {
                Log.i(TAG, "sent " + batch.length() + " events: HTTP " + code);
            }
        } catch (Exception e) {
            Log.e(TAG, "send failed: " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
