/*
 * Manages one full-screen video player tied to a host activity. It inflates the player layout into
 * the activity's root view and wires up a seek bar. It reports pause, start, progress and finish
 * events to a JavaScript-facing callback as Bundles keyed "resean" and "position", some also with
 * "duration". A static instance is shared per activity: getInstance replaces it when the activity
 * changes, and finishVideo or PlayerActionTask can clear it. Seek requests go through seekTo,
 * which clamps the target, stores it in pendingSeek and posts the shared seekRunnable 500 later,
 * so a burst of requests collapses into one real seek. Player and authentication events arrive
 * through playerListener and authListener, which post message codes to handler.
 */
package app.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixlaren.tv.wrapper.view.widget.MySeekBar;

import app.jsbridge.PlaybackTrace;
import app.jsbridge.PlayerCallJs;
import app.support.LogUtil;
import player.FullPlayerCallback;
import player.VideoPlayInfo;
import tv.pelbevex.icntvplayersdk.BasePlayer;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInfo;
import ui.BaseActivity;

public final class FullScreenPlayer implements SeekBar.OnSeekBarChangeListener {
    /**
     * Set by getInstance, and set back to null when the player is released in finishVideo or
     * PlayerActionTask.
     */
    public static FullScreenPlayer instance;

    public MySeekBar seekBar;
    public View controlBar;
    public TextView timeText;
    public FrameLayout playerContainer;

    /**
     * False only while the user is dragging the seek bar, between onStartTrackingTouch and
     * onStopTrackingTouch.
     */
    public boolean seekBarIdle;
    /**
     * Ceiling for seek targets while limitEnabled is false: seekTo lowers any target at or above
     * it to this value.
     */
    public int maxPosition;
    /**
     * Position saved on pause and reported in events. finishVideo resets it to 0, and onPrepared
     * uses it to choose where playback restarts.
     */
    public int lastPosition;
    /**
     * Stays -1 until getDuration reads a positive value from the player; after that getDuration
     * returns it without asking the player again.
     */
    public int cachedDuration;
    public String url;
    public int duration;
    public boolean limitEnabled;
    public int lastSeekTarget;
    public boolean seeking;
    /**
     * -1 means no seek is waiting. seekTo stores the clamped target here, and the action-6
     * PlayerActionTask applies it when it runs.
     */
    public int pendingSeek;
    /**
     * Position read from the player just before the latest seek request.
     */
    public int seekFromPosition;
    /**
     * A single shared instance, so that removeCallbacks in seekTo can cancel a seek that is
     * already posted before posting the next one.
     */
    public final PlayerActionTask seekRunnable;

    /**
     * Makes finishVideo run only once per playback; onPrepared sets it back to true.
     */
    public boolean active;
    /**
     * 0 before playback, 1 after start or resume, 2 after pause.
     */
    public int playState;
    public BaseActivity host;
    public FullPlayerCallback callback;
    public BasePlayer player;
    public NewTVPlayerInfo playerInfo;
    public FrameLayout videoContainer;
    public VideoPlayInfo playerState;
    public View overlay;

    public final Handler handler;
    public final PlaybackAuthCallback authListener;
    public final PlayerEventListener playerListener;

    public FullScreenPlayer(BaseActivity activity, PlayerCallJs playerCallJs) {
        seekBar = null;
        controlBar = null;
        timeText = null;
        playerContainer = null;
        seekBarIdle = true;
        maxPosition = 0;
        lastPosition = 0;
        cachedDuration = -1;
        url = null;
        duration = 0;
        limitEnabled = false;
        lastSeekTarget = 0;
        seeking = false;
        pendingSeek = -1;
        seekFromPosition = -1;
        seekRunnable = new PlayerActionTask(this, 6);
        active = true;
        playState = 0;
        host = null;
        callback = null;
        player = null;
        playerInfo = null;
        videoContainer = null;
        overlay = null;
        // The Handler(Callback) constructor binds to the calling thread's Looper and hands every
        // message to PlaybackMessageHandler.
        handler = new Handler(new PlaybackMessageHandler(this));
        authListener = new PlaybackAuthCallback(this);
        // Screen type 0 makes PlayerEventListener cast this object to FullScreenPlayer in every
        // callback.
        playerListener = new PlayerEventListener(0, this);
        Log.e("k", "NewtvFullScreenPlayer --> " + activity.toString() + " IPlayerCallJS -->" + playerCallJs);
        callback = playerCallJs;
        host = activity;
        // With attachToRoot true, inflate adds the layout under the appRoot view and returns that
        // root, so the lookups below search the whole root.
        View playerView = LayoutInflater.from(host).inflate(R.layout.newtv_full_screen_player, (ViewGroup) host.findViewById(R.id.appRoot), true);
        seekBar = (MySeekBar) playerView.findViewById(R.id.seekbar);
        controlBar = playerView.findViewById(R.id.newtv_controlbar);
        videoContainer = (FrameLayout) playerView.findViewById(R.id.newtv_video_container);
        overlay = playerView.findViewById(R.id.newtv_overlay);
        timeText = (TextView) playerView.findViewById(R.id.time);
        playerContainer = (FrameLayout) playerView.findViewById(R.id.player_container);
        // setProgress calls from seekTo also reach onProgressChanged whenever the value changes,
        // so programmatic seeks produce 10002 events as well.
        seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Adds the "k: " prefix and logs only when LogUtil.enabled is set.
     */
    public static void logDebug(String msg) {
        String message = "k: " + msg;
        if (LogUtil.enabled) {
            Log.e("zhuyi", LogUtil.formatMessage(message));
        }
    }

    /**
     * Returns the shared instance only if it belongs to this activity. Unlike getInstance it never
     * creates one, so otherwise it returns null.
     */
    public static synchronized FullScreenPlayer peekInstance(BaseActivity activity) {
        FullScreenPlayer inst = instance;
        if (inst != null && inst.host == activity) {
            return inst;
        }
        return null;
    }

    /**
     * Targets outside 0..duration are ignored. If limitEnabled is false, a valid target is capped
     * at maxPosition. Example: current position 10000, target 30000, duration 60000, limitEnabled
     * true gives a delta of 20000. pendingSeek becomes 30000, the seek bar moves there, and
     * seekRunnable performs the seek 500 later.
     */
    public static void seekTo(FullScreenPlayer player, int shouldPos) {
        int duration = player.getDuration();
        if (shouldPos >= 0 && shouldPos <= duration) {

            PlaybackTrace.getInstance();
            int currentPosition = player.player.getCurrentPosition();
            int duration1 = player.getDuration();
            player.seekFromPosition = currentPosition;
            if (shouldPos > duration1) {
                shouldPos = duration1;
            }
            // Example: maxPosition 20000 turns a request for 30000 into 20000.
            if (!player.limitEnabled && shouldPos >= player.maxPosition) {
                shouldPos = player.maxPosition;
            }
            int delta = shouldPos - currentPosition;
            PlaybackTrace.getInstance();
            if (delta < Integer.MAX_VALUE) {
                player.pendingSeek = shouldPos;
                // A move of 500 or less is not scheduled. pendingSeek still holds the new target,
                // though, and a seek task that is already posted will read it when it runs.
                if (Math.abs(delta) <= 500) {
                    PlaybackTrace.getInstance();
                    return;
                }
                logDebug("onKeyDown-right:" + player.pendingSeek);
                if (player.seekBar != null) {
                    player.seekBar.setProgress(player.pendingSeek);
                }
                // Stays true until the action-6 task runs and clears it.
                player.seeking = true;
                player.handler.removeCallbacks(player.seekRunnable);
                player.handler.postDelayed(player.seekRunnable, 500L);
                player.handler.sendEmptyMessage(50140001);
            }
        }
    }

    /**
     * Creates a new player when there is none, or when the current one belongs to a different
     * activity; the old object is simply replaced in the static field.
     */
    public static synchronized FullScreenPlayer getInstance(BaseActivity activity, PlayerCallJs playerCallJs) {
        Log.e("k", instance + "<--NewtvFullScreenPlayer parent ---> " + activity.toString());
        if (instance == null || instance.host != activity) {
            StringBuilder sb = new StringBuilder();
            sb.append("NewtvFullScreenPlayer ---> getInstance() mFullScreenPlayer:");
            sb.append(instance == null ? "is null" : "not is null");
            Log.e("k", sb.toString());
            instance = new FullScreenPlayer(activity, playerCallJs);
        }
        return instance;
    }

    /**
     * Pauses only if the player is playing, but always records the current position and sends a
     * 20001 event. A call while already paused still notifies the callback.
     */
    public final void pausePlayback() {
        if (player != null && player.isPlaying()) {
            player.pauseVideo();
        }
        if (player != null) {
            lastPosition = player.getCurrentPosition();
        }
        playState = 2;
        Bundle bundle = new Bundle();
        bundle.putInt("resean", 20001);
        bundle.putInt("position", lastPosition);
        if (callback != null) {
            callback.onFullPlayerEvent(bundle);
        }
    }

    /**
     * Sends 30001 with lastPosition, which is the position saved by the most recent pause.
     */
    public final void resumePlayback() {
        if (player != null && !player.isPlaying()) {
            player.startVideo();
        }
        if (controlBar != null) {
            controlBar.setVisibility(View.INVISIBLE);
        }
        playState = 1;
        Bundle bundle = new Bundle();
        bundle.putInt("resean", 30001);
        bundle.putInt("position", lastPosition);
        if (callback != null) {
            callback.onFullPlayerStart(bundle);
        }
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Bundle bundle = new Bundle();
        bundle.putInt("resean", 10002);
        bundle.putInt("position", progress);
        bundle.putInt("duration", getDuration());
        if (callback != null) {
            callback.onFullPlayerComplete(bundle);
        }
        Log.e("k", "SeekBar ---> onProgressChanged progress:" + progress + ",fromUser" + fromUser);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {
        Log.e("k", "SeekBar ---> onStartTrackingTouch progress:" + seekbar.getProgress());
        seekBarIdle = false;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {
        int progress = seekbar.getProgress();
        int currentPosition = player.getCurrentPosition();
        Log.e("k", "SeekBar ---> onStopTrackingTouch progress:" + progress + ",currentPosition" + currentPosition);
        if (progress < currentPosition) {
            Message body = Message.obtain();
            body.what = 50140012;
            body.arg1 = currentPosition - progress;
            handler.sendMessage(body);
        } else if (progress > currentPosition) {
            Message body = Message.obtain();
            body.what = 50140011;
            body.arg1 = progress - currentPosition;
            handler.sendMessage(body);
        }
        seekBarIdle = true;
    }

    /**
     * Returns at once on repeat calls until onPrepared sets active again. It cancels pending
     * 50140001 messages. If both the instance and playerState exist, it reports the reason with a
     * position: the full duration for 50150003, the completion code, otherwise the current
     * position. It then pauses the player and hides the control bar. It also releases the player
     * and clears the instance when playEndAutoExit is 1.
     */
    public final void finishVideo(int type) {
        Log.e("k", "--->  finishVideo msg:" + type);
        if (!active) {
            return;
        }
        active = false;
        lastPosition = 0;
        handler.removeMessages(50140001);
        if (instance != null && playerState != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("resean", type);
            bundle.putInt("position", type == 50150003 ? player.getDuration() : player.getCurrentPosition());
            if (callback != null) {
                callback.onFullPlayerPause(bundle);
            }
        }
        player.pauseVideo();
        if (controlBar != null) {
            controlBar.setVisibility(View.INVISIBLE);
        }
        if (playerState != null && playerState.playEndAutoExit == 1) {
            Log.e("k", "--->  mNewtvPlayer.release() 关闭播放器");
            player.release();
            instance = null;
            System.gc();
        }
    }

    /**
     * While the player still reports 0 or less, nothing is cached, so every call asks the player
     * again.
     */
    public final int getDuration() {
        if (cachedDuration > 0) {
            return cachedDuration;
        }
        cachedDuration = player.getDuration();
        return player.getDuration();
    }
}
