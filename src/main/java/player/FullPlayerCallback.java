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

    void onFullPlayerStart(Bundle bundle);
    void onFullPlayerPause(Bundle bundle);
    void onFullPlayerComplete(Bundle bundle);
    void onFullPlayerResume(Bundle bundle);
    void onFullPlayerEvent(Bundle bundle);
    void onFullPlayerStatus(Bundle bundle);
    void onFullPlayerMessage(Bundle bundle);
}
