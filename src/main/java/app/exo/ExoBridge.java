package app.exo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.media3.common.MediaItem;

import org.json.JSONException;
import org.json.JSONObject;

import app.bridge.PlayerActionTask;
import app.bridge.PlayerBridge;
import app.jsbridge.PlayerCallJs;
import app.permission.AppUtils;
import app.player.ExoFullScreenPlayer;
import com.ixlaren.tv.wrapper.common.browser.handler.PlayerControlTask;
import player.PlayerUtil;
import player.VideoPlayInfo;
import ui.ActivityUtils;
import ui.BaseActivity;

/**
 * Full-screen playback on ExoFullScreenPlayer (media3), chosen by PlayerRouter for play info with
 * a play URL and a source other than NEWTV. Every method does nothing unless context is a live
 * BaseActivity. The controls run on the UI thread through app.bridge.PlayerActionTask (restart,
 * pause, resume, stop) and handler.PlayerControlTask (seek, forward, backward), which do nothing
 * while the activity has no player.
 *
 * PlayerBridge's method names are crossed against what they do (see NewtvBridge's message codes);
 * each method here does what the NewTV method of the same name does: startVideo pauses,
 * pauseVideo resumes, resumeVideo restarts, rewindByOffset moves forward and forwardByOffset
 * moves backward.
 */
public final class ExoBridge implements PlayerBridge {

    private static final String TAG = "ExoBridge";

    public ExoBridge() {
    }

    /** Pause (PlayerActionTask 1). */
    @Override
    public void startVideo(Context context) {
        post(context, 1);
    }

    /**
     * Runs on the UI thread (JSCallAndroidFullPlayer posts it). Builds the activity's player on
     * the first play and reuses it afterwards; stop releases the view and player, which are built
     * again here.
     */
    @Override
    public void playVideo(Context context, String param) {
        BaseActivity activity = liveActivity(context);
        if (activity == null) {
            Log.e(TAG, "doPlayVideo ---> activity is not running !!!");
            return;
        }
        VideoPlayInfo info = PlayerUtil.parseVideoPlayInfo(param);
        if (info == null || TextUtils.isEmpty(info.getPlayUrl())) {
            Log.e(TAG, "doPlayVideo ---> no play url in param");
            return;
        }
        ExoFullScreenPlayer player = ExoFullScreenPlayer.getInstance(activity);
        if (player == null) {
            // A player left by another activity is torn down before this one takes the slot.
            ExoFullScreenPlayer previous = ExoFullScreenPlayer.instance;
            if (previous != null) {
                previous.releasePlayer();
            }
            player = new ExoFullScreenPlayer(activity, new PlayerCallJs(activity));
        }
        ExoFullScreenPlayer.instance = player;
        // After a stop the view and player were released; these rebuild them (no-ops otherwise).
        player.initView();
        player.initPlayer();
        player.playbackConfig = info;
        // Each play may report its stop once again, starts unpaused and forces the first audio
        // track of the new media once.
        player.reportPending = true;
        player.playbackState = 0;
        player.defaultAudioForced = false;
        player.isReady = true;
        player.rootView.setVisibility(View.VISIBLE);
        Log.e(TAG, "doPlayVideo ---> url=" + info.getPlayUrl());
        player.player.setMediaItem(MediaItem.fromUri(info.getPlayUrl()));
        player.player.prepare();
        player.player.play();
    }

    /** Forward by {"offset": seconds} (PlayerControlTask 2). */
    @Override
    public void rewindByOffset(Context context, String param) {
        postControl(context, param, "offset", 2);
    }

    /** Stop and release (PlayerActionTask 3; the page hears 40001). */
    @Override
    public void stopVideo(Context context) {
        post(context, 3);
    }

    /** Resume (PlayerActionTask 2). */
    @Override
    public void pauseVideo(Context context) {
        post(context, 2);
    }

    /** Restart from 0 (PlayerActionTask 0). */
    @Override
    public void resumeVideo(Context context) {
        post(context, 0);
    }

    /** Seek to {"position": seconds} (PlayerControlTask 1). */
    @Override
    public void seekTo(Context context, String param) {
        postControl(context, param, "position", 1);
    }

    /** Backward by {"offset": seconds} (PlayerControlTask 3). */
    @Override
    public void forwardByOffset(Context context, String param) {
        postControl(context, param, "offset", 3);
    }

    private static BaseActivity liveActivity(Context context) {
        if (context instanceof BaseActivity && ActivityUtils.isActivityAlive(context)) {
            return (BaseActivity) context;
        }
        return null;
    }

    private static void post(Context context, int action) {
        BaseActivity activity = liveActivity(context);
        if (activity != null) {
            AppUtils.runOnMainThread(new PlayerActionTask(activity, action));
        }
    }

    /**
     * A missing or non-integer key is logged and ignored, as in NewtvBridge. The value is in
     * seconds; PlayerControlTask turns it into milliseconds.
     */
    private static void postControl(Context context, String param, String key, int action) {
        BaseActivity activity = liveActivity(context);
        if (activity == null) {
            return;
        }
        try {
            int value = new JSONObject(param).getInt(key);
            AppUtils.runOnMainThread(new PlayerControlTask(activity, value, action));
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }
}
