package app.smallscreen;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.jsbridge.PlayerCallJs;
import app.permission.AppUtils;
import app.player.PlayerEventListener;
import app.support.MainThreadTask;
import player.PlayerUtil;
import player.VideoPlayInfo;
import tv.pelbevex.icntvplayersdk.BasePlayer;
import tv.pelbevex.icntvplayersdk.authentication.NewTVAuthentication;
import tv.pelbevex.icntvplayersdk.wrapper.NewTvPlayerWrapper;
import ui.BaseActivity;

/**
 * Small-window video over the page: a NewTV BasePlayer (NewTvPlayerWrapper) in a FrameLayout
 * placed at the page's left, top, width and height (pixels) in the activity's content view.
 * Events go to the page through callJs (PlayerEventListener with screenType 1).
 *
 * How BrowserUI (JSCallAndroidSmallPlayer.ICallSmallPlayer) drives it, on the UI thread:
 * <pre>
 * doPlaySmallVideo(info, isContinue, left, top, width, height)
 *         -> SmallScreenPlayer.getInstance(this).play(info, isContinue, left, top, width, height)
 * doClickSmallVideo()   -> SmallScreenPlayer.getInstance(this).click()
 * doStopSmallVideo()    -> SmallScreenPlayer.getInstance(this).stop()
 * doHideSmallVideo()    -> SmallScreenPlayer.getInstance(this).hide()
 * doDestroySmallVideo() -> SmallScreenPlayer.destroy(this)
 * </pre>
 * click, stop, hide and destroy may also be called from the bridge thread: they post themselves
 * to the main thread.
 */
public final class SmallScreenPlayer {
    public static final String TAG = "SmallScreenPlayer";

    public static SmallScreenPlayer instance;

    public final BaseActivity activity;
    public final PlayerCallJs callJs;
    /** 50140001 progress tick (every second while playing), 50150003 end of programme. */
    public final Handler handler;
    public final PlayerEventListener playerListener;
    public final NewTVAuthentication.PlaybackAuthListener authListener;

    public BasePlayer basePlayer;
    public FrameLayout containerView;
    public boolean isShowing;
    /** Set by play: the player starts itself once prepared (androidx.activity.a_2 kind 5). */
    public boolean autoPlay;
    /** True from play until onPrepared. */
    public boolean preparing;
    public VideoPlayInfo playInfo;
    public String url;

    public SmallScreenPlayer(BaseActivity activity) {
        this.activity = activity;
        this.callJs = new PlayerCallJs(activity);
        this.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return onMessage(msg);
            }
        });
        this.playerListener = new PlayerEventListener(1, this);
        final SmallScreenPlayer self = this;
        // A failed playback auth ends the small window like a player error.
        this.authListener = new NewTVAuthentication.PlaybackAuthListener() {
            @Override
            public void onAuthSuccess() {
            }

            @Override
            public void onAuthFailed(String code, String msg) {
                Log.e(TAG, "onAuthFailed: code=" + code + " msg=" + msg);
                AppUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        handleError(self);
                    }
                });
            }
        };
    }

    /** The small player of the activity; a player of another activity is destroyed first. */
    public static synchronized SmallScreenPlayer getInstance(BaseActivity activity) {
        if (instance == null || instance.activity != activity) {
            if (instance != null) {
                instance.release();
            }
            instance = new SmallScreenPlayer(activity);
        }
        return instance;
    }

    /**
     * Ends the small window after a player error: the page hears 40002, then the player is
     * released and the window hidden.
     */
    public static void handleError(SmallScreenPlayer player) {
        Log.e(TAG, "handleError");
        player.handler.removeMessages(50140001);
        player.handler.removeMessages(50150003);
        player.report(40002, player.basePlayer != null ? player.basePlayer.getCurrentPosition() : 0);
        player.autoPlay = false;
        player.preparing = false;
        player.hideNow();
    }

    /**
     * Shows the window at the geometry and plays info.getPlayUrl(). With isContinue and the same
     * URL still loaded, the current playback goes on (moved to the new geometry, started again if
     * paused); otherwise a new player is created for the URL.
     */
    public void play(VideoPlayInfo info, boolean isContinue, int left, int top, int width, int height) {
        String playUrl = info.getPlayUrl();
        Log.e(TAG, "play: url=" + playUrl + " isContinue=" + isContinue + " at " + left + "," + top + " " + width + "x" + height);
        placeContainer(left, top, width, height);
        containerView.setVisibility(View.VISIBLE);
        isShowing = true;
        playInfo = info;
        if (isContinue && basePlayer != null && TextUtils.equals(url, playUrl)) {
            autoPlay = true;
            if (!preparing && !basePlayer.isPlaying()) {
                basePlayer.startVideo();
                report(30001, basePlayer.getCurrentPosition());
                handler.sendEmptyMessage(50140001);
            }
            return;
        }
        handler.removeMessages(50140001);
        handler.removeMessages(50150003);
        releasePlayer();
        if (TextUtils.isEmpty(playUrl)) {
            Log.e(TAG, "play: no play url");
            return;
        }
        url = playUrl;
        autoPlay = true;
        preparing = true;
        basePlayer = NewTvPlayerWrapper.getInstance().getPlayer(activity, containerView, PlayerUtil.buildPlayerInfo(info), playerListener, authListener, false);
    }

    /** The page clicked the window: pauses while playing, otherwise starts again. */
    public void click() {
        if (!onMainThread(new Runnable() {
            @Override
            public void run() {
                click();
            }
        })) {
            return;
        }
        if (basePlayer == null || !isShowing || preparing) {
            return;
        }
        if (basePlayer.isPlaying()) {
            basePlayer.pauseVideo();
            handler.removeMessages(50140001);
            report(20001, basePlayer.getCurrentPosition());
        } else {
            basePlayer.startVideo();
            report(30001, basePlayer.getCurrentPosition());
            handler.sendEmptyMessage(50140001);
        }
    }

    /** Stops playback and keeps the window: the player pauses, the page hears 40001. */
    public void stop() {
        if (!onMainThread(new Runnable() {
            @Override
            public void run() {
                stop();
            }
        })) {
            return;
        }
        handler.removeMessages(50140001);
        handler.removeMessages(50150003);
        autoPlay = false;
        if (basePlayer != null) {
            if (basePlayer.isPlaying()) {
                basePlayer.pauseVideo();
            }
            report(40001, basePlayer.getCurrentPosition());
        }
    }

    /** Releases the player and hides the window (MainThreadTask kind 3). */
    public void hide() {
        handler.removeMessages(50140001);
        handler.removeMessages(50150003);
        autoPlay = false;
        preparing = false;
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                hideNow();
            }
        });
    }

    /** Main thread. The released player is dropped, so the next play creates a new one. */
    private void hideNow() {
        if (containerView == null) {
            return;
        }
        new MainThreadTask(3, this).run();
        basePlayer = null;
        containerView.removeAllViews();
        url = null;
    }

    /** Releases the player, removes the window and forgets the activity's small player. */
    public static void destroy(final BaseActivity activity) {
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (SmallScreenPlayer.class) {
                    if (instance != null && instance.activity == activity) {
                        instance.release();
                        instance = null;
                    }
                }
            }
        });
    }

    /** Main thread: releases the player and removes the window from the content view. */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        autoPlay = false;
        preparing = false;
        releasePlayer();
        if (containerView != null) {
            ViewGroup parent = (ViewGroup) containerView.getParent();
            if (parent != null) {
                parent.removeView(containerView);
            }
            containerView = null;
        }
        isShowing = false;
    }

    private void releasePlayer() {
        if (basePlayer != null) {
            basePlayer.release();
            basePlayer = null;
        }
        if (containerView != null) {
            containerView.removeAllViews();
        }
        url = null;
    }

    private void placeContainer(int left, int top, int width, int height) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        if (containerView == null) {
            containerView = new FrameLayout(activity);
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            content.addView(containerView, params);
        } else {
            containerView.setLayoutParams(params);
        }
        containerView.bringToFront();
    }

    /**
     * 50140001: reports progress (10002) every second; unless jurisdiction is true, a positive
     * freeTime (seconds) ends playback there with 40006. 50150003: end of the programme, 40005,
     * then the player is released and the window hidden.
     */
    private boolean onMessage(Message msg) {
        switch (msg.what) {
            case 50140001: {
                handler.removeMessages(50140001);
                if (basePlayer == null || !isShowing) {
                    return true;
                }
                int position = basePlayer.getCurrentPosition();
                VideoPlayInfo info = playInfo;
                if (info != null && !Boolean.TRUE.equals(info.jurisdiction) && info.freeTime > 0 && position >= info.freeTime * 1000) {
                    basePlayer.pauseVideo();
                    report(40006, position);
                    hide();
                    return true;
                }
                report(10002, position);
                handler.sendEmptyMessageDelayed(50140001, 1000L);
                return true;
            }
            case 50150003: {
                handler.removeMessages(50140001);
                handler.removeMessages(50150003);
                report(40005, basePlayer != null ? basePlayer.getDuration() : 0);
                hide();
                return true;
            }
            default:
                return false;
        }
    }

    /** Sends one event to the page through the callback that carries its code. */
    private void report(int resean, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("resean", resean);
        bundle.putInt("position", position);
        bundle.putInt("duration", basePlayer != null ? basePlayer.getDuration() : 0);
        switch (resean) {
            case 10002:
                callJs.onFullPlayerComplete(bundle);
                break;
            case 20001:
                callJs.onFullPlayerEvent(bundle);
                break;
            case 30001:
                callJs.onFullPlayerStart(bundle);
                break;
            default:
                callJs.onFullPlayerPause(bundle);
                break;
        }
    }

    /** True on the main thread; elsewhere posts the task there and returns false. */
    private static boolean onMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return true;
        }
        AppUtils.runOnMainThread(task);
        return false;
    }
}
