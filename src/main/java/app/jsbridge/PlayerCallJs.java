package app.jsbridge;

import android.os.Bundle;
import android.util.Log;

import player.FullPlayerCallback;
import player.core.Util;
import ui.BaseActivity;

/**
 * Sends the players' events (full screen Exo and NewTV, small window) to the page of one activity.
 * Each Bundle (resean, position, duration, optional timestamp) becomes a JSON object that
 * DeviceInfoHelper.sendJson hands to BrowserUI.callJs; a null Bundle sends "{}". Nothing is sent
 * unless the activity is a live web host (JsBridgeHost.isWebContext, checked by sendJson).
 *
 * The Java method names of FullPlayerCallback are crossed against the events they carry (like
 * PlayerBridge's), so each method goes to the page function of the event it carries:
 * onFullPlayerResume (10001 ready/started) -> onFullPlayerStartCallback, onFullPlayerEvent (20001
 * paused) -> onFullPlayerPauseCallback, onFullPlayerPause (4000x stopped/ended) ->
 * onFullPlayerCompleteCallback, onFullPlayerStart (30001 resumed) -> onFullPlayerResumeCallback.
 * Progress (10002) and buffering (60001/60002) have no LMAndroid function, so they go to the
 * app's generic player event function _ZYAndroid.onPlayerEvent.
 */
public final class PlayerCallJs implements FullPlayerCallback {

    public static final String TAG = "PlayerCallJs";
    public static final String JS_FUNC_onPlayerEvent = "_ZYAndroid.onPlayerEvent";

    public final BaseActivity activity;

    public PlayerCallJs(BaseActivity activity) {
        this.activity = activity;
    }

    /** 30001: playback resumed after a pause. */
    @Override
    public void onFullPlayerStart(Bundle bundle) {
        send(JS_FUNC_onFullPlayerResumeCallback, bundle);
    }

    /** 40001-40006: playback stopped, ended, failed, went offline or the free time ran out. */
    @Override
    public void onFullPlayerPause(Bundle bundle) {
        send(JS_FUNC_onFullPlayerCompleteCallback, bundle);
    }

    /** 10002: progress. */
    @Override
    public void onFullPlayerComplete(Bundle bundle) {
        send(JS_FUNC_onPlayerEvent, bundle);
    }

    /** 10001 or null: playback started. */
    @Override
    public void onFullPlayerResume(Bundle bundle) {
        send(JS_FUNC_onFullPlayerStartCallback, bundle);
    }

    /** 20001: paused. */
    @Override
    public void onFullPlayerEvent(Bundle bundle) {
        send(JS_FUNC_onFullPlayerPauseCallback, bundle);
    }

    /** 60001: buffering started. */
    @Override
    public void onFullPlayerStatus(Bundle bundle) {
        send(JS_FUNC_onPlayerEvent, bundle);
    }

    /** 60002: buffering ended. */
    @Override
    public void onFullPlayerMessage(Bundle bundle) {
        send(JS_FUNC_onPlayerEvent, bundle);
    }

    private void send(String function, Bundle bundle) {
        DeviceInfoHelper json = Util.newFormatHolder();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                json.putParam(bundle.get(key), key);
            }
        }
        Log.e(TAG, function + " <- " + json.mContext);
        json.sendJson(activity, function, null);
    }
}
