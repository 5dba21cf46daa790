/*
 * Translates player callbacks into named report events and forwards them to a ReportTargetAdapter
 * chosen by reportTargetId. The start of play sends "play" and onPrepared sends "playTure". Pause
 * and resume send "pause" and "playContinue", and seeks send "seekTo" with both positions. Errors,
 * release, and completion or timeout with state 1 all send "stop", while buffering and ad
 * callbacks report nothing.
 */
package tv.pelbevex.icntvplayersdk.report;

import android.content.Context;

import java.util.LinkedHashMap;

import tv.pelbevex.icntvplayersdk.NewTVPlayerInfo;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInterface;

public class ReportListener implements NewTVPlayerInterface, PlayerActionEventInterface {

    private static final String TAG = "ReportListener";

    private ReportTargetAdapter mReportTargetAdapter;

    public ReportListener(Context context, NewTVPlayerInfo newTVPlayerInfo, int reportTargetId) {
        mReportTargetAdapter = new ReportTargetAdapter(context, newTVPlayerInfo, reportTargetId);
    }

    @Override
    public void onAdStartPlaying() {
    }

    @Override
    public void onBufferEnd(String url) {
    }

    @Override
    public void onBufferStart(int percent) {
    }

    @Override
    public void onBufferStart(String url) {
    }

    @Override
    public void onCompletion(int state) {
        // Other states are ignored, so only state 1 ends the session here.
        if (state == 1) {
            mReportTargetAdapter.report("stop");
        }
    }

    @Override
    public void onError(int state, int code, String msg) {
        // Sent for every error whatever its state. A later release also sends "stop", and the
        // target decides whether that second one is reported.
        mReportTargetAdapter.report("stop");
    }

    @Override
    public void onInitEvent() {
        mReportTargetAdapter.report("play");
    }

    @Override
    public void onPauseEvent() {
        mReportTargetAdapter.report("pause");
    }

    @Override
    public void onPrepared(LinkedHashMap<String, String> currentPlayUrl) {
        mReportTargetAdapter.report("playTure");
    }

    @Override
    public void onReleaseEvent() {
        mReportTargetAdapter.report("stop");
    }

    @Override
    public void onResumeEvent() {
        mReportTargetAdapter.report("playContinue");
    }

    @Override
    public void onSeekEvent(long lastPosition, long currentPotion) {
        mReportTargetAdapter.report("seekTo", new SeekReportArgv(lastPosition, currentPotion));
    }

    @Override
    public void onTimeout(int state) {
        if (state == 1) {
            mReportTargetAdapter.report("stop");
        }
    }

}
