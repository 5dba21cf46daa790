/*
 * Turns report events into property objects for SensorsSDKApi, tracking one play session at a
 * time. "play" opens a session with a fresh play id and resets the timers, while prepare, pause
 * and resume record timestamps. "stop" computes the watched length minus paused time and closes
 * the session by clearing the id. Each event first updates this state and is then sent only while
 * a play id exists. Its properties come from the shared SensorsReportBean held by the player info.
 */
package tv.pelbevex.icntvplayersdk.report;

import com.google.gson.Gson;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

import org.json.JSONObject;

import tv.pelbevex.icntvplayersdk.NewTVPlayerInfo;
import tv.pelbevex.icntvplayersdk.report.bean.SensorsReportBean;
import tv.pelbevex.icntvplayersdk.report.utils.SensorsReportUtils;
import tv.pelbevex.icntvplayersdk.report.utils.SensorsSDKApi;

public class SensorsReportTarget implements IReportTarget{

    private final static String TAG = "SensorsReportTarget";

    private Context mContext;
    private NewTVPlayerInfo mNewTVPlayerInfo;

    /**
     * Session state, reset by "play"; every timestamp is a System.currentTimeMillis value, and 0
     * means not yet set.
     */
    private boolean isPause = false;
    private boolean isPrepared = false;
    private long preparedTimeStampMs, pauseTimeStampMs, resumeTimeStampMs, stopTimeStampMs, totalPausedDurationMs;
    /**
     * Non-null only between "play" and "stop"; events outside that window update state but are not
     * sent.
     */
    private volatile String uniqueReportPlayID;

    public SensorsReportTarget(Context context, NewTVPlayerInfo info) {
        mContext = context;
        mNewTVPlayerInfo = info;
    }

    @Override
    public void report(String event, ReportArgv argv){
        if (event.equals("play")) {
            uniqueReportPlayID = SensorsReportUtils.generatePlayId();
            isPause = false;
            isPrepared = false;
            preparedTimeStampMs = pauseTimeStampMs = resumeTimeStampMs = totalPausedDurationMs = 0;
            // The id is written into the shared bean so that later property objects carry it as
            // playid.
            mNewTVPlayerInfo.getSensorsReportBean().setPlayId(uniqueReportPlayID);
        } else if (event.equals("playTure")) {
            // Only the first prepare of a session sets the start time, so a second prepare does
            // not shorten the play length.
            if (!isPrepared) {
                preparedTimeStampMs = System.currentTimeMillis();
                isPrepared = true;
            }
            isPause = false;
        } else if (event.equals("pause")) {
            // Repeated pauses keep the first pause time, and a resume without a pause adds
            // nothing.
            if (isPause) {
                return;
            }
            pauseTimeStampMs = System.currentTimeMillis();
            isPause = true;
        } else if (event.equals("playContinue")) {
            if (!isPause) {
                return;
            }
            resumeTimeStampMs = System.currentTimeMillis();
            // Example: a pause at 5,000 and a resume at 8,000 add 3,000 ms of paused time.
            totalPausedDurationMs += resumeTimeStampMs - pauseTimeStampMs;
            isPause = false;
        } else if (event.equals("seekTo")) {
            if (argv != null) {
                SeekReportArgv seekReportArgv = (SeekReportArgv) argv;
                // Equal positions count as a fast forward; the event name sent becomes "rewind" or
                // "fastForward" instead of "seekTo".
                if (seekReportArgv.getFromPositionMs() > seekReportArgv.getToPositionMs()) { //快退
                    event = "rewind";
                } else { //快进
                    event = "fastForward";
                }

                if (mNewTVPlayerInfo != null && mNewTVPlayerInfo.getSensorsReportBean() != null) {
                    mNewTVPlayerInfo.getSensorsReportBean().setFromProgressBarTime(SensorsReportUtils.timeFormat((int) seekReportArgv.getFromPositionMs()));
                    mNewTVPlayerInfo.getSensorsReportBean().setToProgressBarTime(SensorsReportUtils.timeFormat((int) seekReportArgv.getToPositionMs()));
                }
            }
        } else if (event.equals("stop")) {
            stopTimeStampMs = System.currentTimeMillis();
            // True only while still paused at stop, because a resume stamps a time no earlier than
            // its pause; the open pause is counted up to now. After a reset both values are 0 and
            // nothing is added.
            if (resumeTimeStampMs < pauseTimeStampMs) {
                totalPausedDurationMs += stopTimeStampMs - pauseTimeStampMs;
            }
            long playLengthMs = 0;
            if (preparedTimeStampMs > 0) {
                // Example: prepared at 1,000, with 3,000 paused and a stop at 20,000, gives 16,000
                // ms, stored as 16 s. Without a prepare the length stays 0.
                playLengthMs = stopTimeStampMs - preparedTimeStampMs - totalPausedDurationMs;
            }
            mNewTVPlayerInfo.getSensorsReportBean().setPlayLengths(playLengthMs / 1000);
        }
        if (TextUtils.isEmpty(uniqueReportPlayID)) {
            return;
        }
        JSONObject properties = getPlayActionProperties(event, mNewTVPlayerInfo.getSensorsReportBean());
        if (properties != null) {
            SensorsSDKApi.getInstance().report(event, properties);
        }
        // Clearing the id after sending means that when both an error and a release send "stop",
        // the second one is not sent.
        if (event.equals("stop")) {
            uniqueReportPlayID = null;
        }
    }

    /**
     * Returns null if building the object throws, and report then sends nothing.
     */
    private JSONObject getPlayActionProperties(String eventId, SensorsReportBean bean) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (bean.commonReportBean != null) {
                jsonObject.put("appKey", bean.commonReportBean.appKey);
                jsonObject.put("channelCode", bean.commonReportBean.channelCode);
                jsonObject.put("uuid", bean.commonReportBean.uuid);
                jsonObject.put("userid", bean.commonReportBean.getUserId());
                jsonObject.put("appVersion", bean.commonReportBean.appVersion);
                jsonObject.put("macAddress", bean.commonReportBean.macAddress);
            }
            jsonObject.put("lbID", bean.lbId);
            jsonObject.put("lbName", bean.lbName);
            jsonObject.put("cpID", bean.cpID);
            jsonObject.put("cpName", bean.cpName);
            jsonObject.put("programSetID", bean.programSetID);
            jsonObject.put("programSetName", bean.programSetName);
            jsonObject.put("firstLevelProgramType", bean.firstLevelProgramType);
            jsonObject.put("secondLevelProgramType", bean.secondLevelProgramType);
            jsonObject.put("playType", bean.playType);
            jsonObject.put("playid", bean.getPlayId());
            // Placeholders so that every event carries these keys; they are overwritten below only
            // for stop and seek events.
            jsonObject.put("playLengths", "");
            jsonObject.put("fromProgressBarTime", "");
            jsonObject.put("toProgressBarTime", "");

            // Keys from the extend JSON are added after the fixed fields and can replace them, but
            // the stop and seek values below are written last. A malformed string is logged and
            // skipped.
            if (!TextUtils.isEmpty(bean.extend)) {
                try {
                    Gson gson = new Gson();
                    Map<String, String> jsonMap = gson.fromJson(bean.extend, new TypeToken<Map<String, String>>(){}.getType());
                    if (jsonMap.size() > 0) {
                        for (String key : jsonMap.keySet()) {
                            jsonObject.put(key, jsonMap.get(key));
                            String result = jsonMap.get(key);
                        }
                    }
                }catch (Exception e) {
                    Log.e(TAG, "sensorreportbean extend format error. you should input string like this:{'test1':'1','test2':'2'}");
                }
            }

            if (eventId.equals("stop")) {
                jsonObject.put("playLengths", bean.getPlayLengths());
                // Duration is divided by 1000 with integer division, like the play length.
                jsonObject.put("videoLengths", mNewTVPlayerInfo.getDuration() / 1000);
            } else if (eventId.equals("fastForward") || eventId.equals("rewind")){
                jsonObject.put("fromProgressBarTime", bean.getFromProgressBarTime());
                jsonObject.put("toProgressBarTime", bean.getToProgressBarTime());
            }
            return jsonObject;
        } catch (Exception e) {
            Log.e(TAG, "Get json object exception.");
            e.printStackTrace();
        }
        return null;
    }

}
