/*
 * Keeps an offset between a server clock and the device clock so callers can read server-based
 * time in seconds. A single instance is built when the class loads and starts a background handler
 * thread. That thread fetches the server time, stores the difference and reschedules itself.
 * getTime blocks briefly until the first successful fetch, then adds the offset to the local
 * clock. The handler thread and callers share the offset and a validity flag through volatile
 * fields and a lock used for wait and notify.
 */
package tv.pelbevex.icntvplayersdk.proxy;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

public class TimeUpdater {

    private final static String TAG = "TimeUpdater";

    private static final int UPDATE_TIME = 1;

    private static final String TIME_URL = "http://clock.tvcloud.example/getClock.json";

    /**
     * Eager construction means the first access to the class already starts the thread and queues
     * the first fetch.
     */
    private static TimeUpdater mInstance = new TimeUpdater();

    public static TimeUpdater getInstance(){
        return mInstance;
    }

    /**
     * Server time minus local time in ms; it stays 0 until a fetch succeeds.
     */
    private volatile long timeDiffMs = 0;

    private Handler mHandler;

    private HandlerThread mThread;

    private Object mLock;

    private volatile boolean isTimeValid;

    /**
     * 获取服务器返回时间
     *
     * @return long 毫秒
     */
    private long getServerTime() {
        String string;
        try {
            string = HttpRequest.httpRequest(TIME_URL);
            if (TextUtils.isEmpty(string)) {
                return -1;
            }
            JSONObject jsonObject = new JSONObject(string);
            String state = jsonObject.optString("statusCode");
            if ("0000".equals(state)) {
                JSONObject json = jsonObject.optJSONObject("response");
                if (json != null) {
                    return json.optLong("serviceTime", -1);
                }
                Log.e(TAG, "get time from server error, response is null");
            } else {
                Log.e(TAG, "get time from server error state=" + state
                        + " message=" + jsonObject.optString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    private TimeUpdater(){
        mLock = new Object();
        mThread = new HandlerThread("TimeUpdate");
        mThread.start();
        mHandler = new Handler(mThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what){
                    case UPDATE_TIME:
                        updateTime();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        mHandler.sendEmptyMessage(UPDATE_TIME);
    }

    private void updateTime(){
        long serverTime = getServerTime();
        // Only a positive time counts. A failed request, a bad status or a missing field all give
        // -1, and 0 is rejected too; each of these retries after 1 s, while a success refreshes
        // after 10 minutes.
        if (serverTime > 0){
            synchronized (mLock) {
                isTimeValid = true;
                // Example: a server time of 1,010,000 ms and a local time of 1,000,000 ms give a
                // timeDiffMs of 10,000.
                timeDiffMs = serverTime - System.currentTimeMillis();
                mLock.notify();
            }
            mHandler.sendEmptyMessageDelayed(UPDATE_TIME, 1000 * 60 * 10);
        }else{
            mHandler.sendEmptyMessageDelayed(UPDATE_TIME, 1000);
        }
    }

    public long getTime(){
        if (!isTimeValid) {
            synchronized (mLock) {
                // Rechecked under the lock so that a fetch finishing between the first check and
                // taking the lock is not waited on.
                if (!isTimeValid) {
                    try {
                        // Waits at most 5 s; if no fetch has succeeded by then, timeDiffMs is
                        // still 0 and the plain local time is returned.
                        mLock.wait(5 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }
        // The result is in whole seconds: a timeDiffMs of 10,000 and a local time of 1,000,500 ms
        // give 1010.
        return (timeDiffMs + System.currentTimeMillis()) / 1000;
    }
}
