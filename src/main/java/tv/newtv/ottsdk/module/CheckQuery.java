/*
 * Runs playback and live-stream authorization checks through the native SDK layer and can repeat
 * the live check on a timer. queryLive returns the native verdict and, when given a buffer,
 * appends the server's auth log to it. startMonitorLive runs that check on a single-thread
 * scheduled executor kept in service and calls the listener's onError on each failed check. The
 * period lives in authFrequencySec, which an authFrequency field in the log can change, and a
 * change restarts the monitor with the new period. stopMonitorLive ends it.
 */
package tv.newtv.ottsdk.module;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.ottsdk.NewtvSdk;
import tv.newtv.ottsdk.common.NTLog;
import tv.newtv.ottsdk.common.TransferData;
import tv.newtv.ottsdk.common.utils;

public class CheckQuery {
    private static final String TAG = "newtvsdk";
    /**
     * Check period in seconds; it starts at 60 and keeps the last value the server gave across
     * later startMonitorLive calls.
     */
    int authFrequencySec = 60;

    public StringBuffer query(Map<String, String> params) {
        TransferData transferData = new TransferData();
        StringBuffer param = utils.mapToHttpQuery(params);
        NTLog.i(TAG, "CheckQuery: " + param);
        StringBuffer result = null;

        int code =
                NewtvSdk.nativeApiInterface.checkQuery2(param.toString(), transferData);
        // Null comes back unless the native code is 0 and a result was filled in.
        if (code == 0 && transferData.getResult() != null) {
            result = new StringBuffer();
            result.append(transferData.getResult());
        }

        return result;
    }

    /**
     * 播放鉴权
     */
    public boolean query(String channelPkg, String groupPkg, String appId) {
        NTLog.i(TAG, "CheckQuery: appId = " + channelPkg + " && id=" + groupPkg + " && type=" + appId);

        // The verdict comes straight from the native layer with no Java-side checks.
        return NewtvSdk.nativeApiInterface.checkQuery(channelPkg, groupPkg, appId);
    }

    /**
     * 直播鉴权接口
     *
     * @param authLog 鉴权日志
     */
    public boolean queryLive(String linkUrl, String type, StringBuffer authLog) {
        NTLog.i(TAG, "CheckQuery: channelId = " + linkUrl + "&liveStreamId=" + type);
        TransferData transferData = new TransferData();

        boolean result =
                NewtvSdk.nativeApiInterface.checkQueryLive(linkUrl, type, transferData);

        // The log is appended, not replaced, so a reused buffer collects text from several checks;
        // the boolean result does not depend on it.
        if (authLog != null && transferData.getResult() != null) {
            authLog.append(transferData.getResult());
        }
        NTLog.i(TAG, "queryLive result:  " + result + "  " + authLog);

        return result;
    }

    /**
     * 直播鉴权接口
     */
    public boolean queryLive(String linkUrl, String type) {
        return queryLive(linkUrl, type, null);
    }

    ScheduledExecutorService service;

    public void startMonitorLive(final String channelId, final String liveStreamId, final OnLiveStreamCheckListener l) {
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                NTLog.i(TAG, "MonitorLive...");
                StringBuffer authLog = new StringBuffer();
                boolean result = queryLive(channelId, liveStreamId, authLog);

                try {
                    // An empty or non-JSON log throws here and is caught, which leaves the period
                    // unchanged; onError below still runs when the check failed.
                    JSONObject jsonObject = new JSONObject(authLog.toString());
                    if (jsonObject.has("authFrequency")) {
                        // A value of 1 or less becomes 10, so the period is always at least 2 and
                        // scheduleAtFixedRate never gets zero; authFrequency 30 gives 30, and 0
                        // gives 10.
                        int newFrequency = 10;
                        if(jsonObject.getInt("authFrequency")>1){
                            newFrequency = jsonObject.getInt("authFrequency");
                        }

                        // reschedule when the server changes the check interval
                        if (newFrequency != authFrequencySec) {
                            authFrequencySec = newFrequency;
                            // Runs inside the current task: stopMonitorLive shuts this executor
                            // down, which cancels its later runs, and a new one starts at once
                            // with the new period.
                            startMonitorLive(channelId, liveStreamId, l);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!result) {
                    if (l != null) {
                        l.onError(authLog.toString());
                    }
                }
            }
        };

        // Stopping first keeps at most one live executor per instance in service.
        stopMonitorLive();
        NTLog.i(TAG, "StartMonitorLive");
        service = Executors.newSingleThreadScheduledExecutor();
        if (service != null) {
            // The first check runs immediately, then every authFrequencySec seconds.
            service.scheduleAtFixedRate(task, 0, authFrequencySec, TimeUnit.SECONDS);
        }

    }

    public void stopMonitorLive() {
        if (service != null) {
            NTLog.i(TAG, "StopMonitorLive");
            // shutdown lets a check already in progress finish but prevents further runs.
            service.shutdown();
            service = null;
        }
    }

    /**
     * Told when a live auth check fails; gets the auth log the server returned.
     */
    public interface OnLiveStreamCheckListener {
        void onError(String authLog);
    }
}
