package player;

import android.os.Bundle;

/**
 * 全屏播放器回调
 */
public interface FullPlayerCallback {
    /**
     * Names of JavaScript functions for start, pause, complete and resume. Event, status and
     * message have no matching constant here.
     */
    String JS_FUNC_onFullPlayerStartCallback = "LMAndroid.AndroidCallJS.onFullPlayerStartCallback";
    String JS_FUNC_onFullPlayerPauseCallback = "LMAndroid.AndroidCallJS.onFullPlayerPauseCallback";
    String JS_FUNC_onFullPlayerCompleteCallback = "LMAndroid.AndroidCallJS.onFullPlayerCompleteCallback";
    String JS_FUNC_onFullPlayerResumeCallback = "LMAndroid.AndroidCallJS.onFullPlayerResumeCallback";

    // The names are crossed against the events: each line says which "resean" codes the players
    // send through it (see app.jsbridge.PlayerCallJs for the page function each one reaches).
    void onFullPlayerStart(Bundle bundle); // 30001 resumed
    void onFullPlayerPause(Bundle bundle); // 40001-40006 stopped / ended
    void onFullPlayerComplete(Bundle bundle); // 10002 progress
    void onFullPlayerResume(Bundle bundle); // 10001 or null: started
    void onFullPlayerEvent(Bundle bundle); // 20001 paused
    void onFullPlayerStatus(Bundle bundle); // 60001 buffering started
    void onFullPlayerMessage(Bundle bundle); // 60002 buffering ended
}
