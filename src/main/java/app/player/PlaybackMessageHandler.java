/*
 * Dispatches messages posted to the full-screen player's handler by their what code, acting on the
 * FullScreenPlayer given at construction. Code 50140001 is a progress tick that re-posts itself
 * every second, tracks the position, updates the seek bar and watches for the end; near the end it
 * posts 50150003 three seconds later instead. The forward and backward codes add up key presses in
 * pendingSeek and delay the actual seek until 500 ms after the last press. The remaining codes
 * seek, pause, resume or pass work to PlayerActionTask on the main thread, and every message is
 * ignored while no player exists.
 */
package app.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Date;

import app.permission.AppUtils;
import app.resources.CommonStrings;
import app.support.TimeUtil;
import player.core.Util;
import app.jsbridge.PlaybackTrace;
import ui.BaseActivity;

/**
 * Returning false from a Handler.Callback also lets the Handler's own handleMessage see the
 * message, which happens for every code except the two tick exits.
 */
public final class PlaybackMessageHandler implements Handler.Callback {
    public final FullScreenPlayer controller;

    public PlaybackMessageHandler(FullScreenPlayer playerView) {
        this.controller = playerView;
    }

    /**
     * Returns true only from the tick's limit path and its end path; every other code falls
     * through to false.
     */
    @Override
    public final boolean handleMessage(Message message) {
        int what = message.what;
        FullScreenPlayer fullScreenPlayer = this.controller;
        // A control call before any play reaches a player view without a player: nothing to do.
        if (fullScreenPlayer.player == null) {
            return false;
        }
        // 50150003 is the delayed end message; every other code goes through the switch.
        if (what != 50150003) {
            switch (what) {
                case 50140001:
                    // Removing queued ticks first keeps a single tick chain, since this case
                    // re-posts itself and the seek keys also send it immediately.
                    fullScreenPlayer.handler.removeMessages(50140001);
                    fullScreenPlayer.lastSeekTarget = fullScreenPlayer.player.getCurrentPosition();
                    int duration = fullScreenPlayer.getDuration();
                    boolean limitEnabled = fullScreenPlayer.limitEnabled;
                    // With the limit off, reaching maxPosition records the position, passes work
                    // to PlayerActionTask 3, and ends the tick chain by not re-posting.
                    if (!limitEnabled && fullScreenPlayer.lastSeekTarget >= fullScreenPlayer.maxPosition) {
                        fullScreenPlayer.lastPosition = fullScreenPlayer.lastSeekTarget;
                        AppUtils.runOnMainThread(new PlayerActionTask(fullScreenPlayer, 3));
                        return true;
                    }
                    if (fullScreenPlayer.seeking) {
                        PlaybackTrace.getInstance().getClass();
                    }
                    // While a key seek is pending, the seek bar shows pendingSeek, so the tick
                    // does not overwrite it; the bar is also skipped while seekBarIdle is false.
                    // The target is clamped to the duration.
                    if (!fullScreenPlayer.seeking) {
                        int position = fullScreenPlayer.lastSeekTarget;
                        if (position > duration) {
                            fullScreenPlayer.lastSeekTarget = duration;
                        }
                        if (fullScreenPlayer.seekBar != null && fullScreenPlayer.seekBarIdle) {
                            fullScreenPlayer.seekBar.setProgress(fullScreenPlayer.lastSeekTarget);
                        }
                    }
                    Handler handler = fullScreenPlayer.handler;
                    // 接近结尾时延迟处理播放结束
                    if (duration > 0 && fullScreenPlayer.lastSeekTarget > 0 && fullScreenPlayer.lastSeekTarget > duration - 2000) {
                        // For example, duration 120000 and position 118500 exceed 118000, so the
                        // end message fires in 3 s and the tick chain stops here.
                        handler.sendEmptyMessageDelayed(50150003, 3000L);
                        return true;
                    }
                    long timestamp = TimeUtil.dateToMillis(new Date());
                    Log.e("k", "FullScreenPlayProgressToWEB --->called");
                    Bundle bundle = new Bundle();
                    bundle.putInt("resean", 10002);
                    bundle.putInt("position", fullScreenPlayer.player.getCurrentPosition());
                    bundle.putInt("duration", fullScreenPlayer.getDuration());
                    bundle.putLong("timestamp", timestamp);
                    FullScreenPlayer.logDebug("handleMessage" + fullScreenPlayer.lastSeekTarget);
                    // Re-posted before the network check, so the tick keeps running even when the
                    // network is down and PlayerActionTask 4 runs.
                    handler.sendEmptyMessageDelayed(50140001, 1000L);
                    BaseActivity baseActivity = fullScreenPlayer.host;
                    if (!AppUtils.isNetworkAvailable(baseActivity)) {
                        Util.showToast(CommonStrings.common_network_unavailable);
                        AppUtils.runOnMainThread(new PlayerActionTask(fullScreenPlayer, 4));
                    }
                    break;
                case 50140002:
                    // A non-null obj delays the action by one second; a null obj runs it at once
                    // on this thread.
                    PlayerActionTask playerActionTask = new PlayerActionTask(fullScreenPlayer, 5);
                    if (message.obj == null) {
                        playerActionTask.run();
                        break;
                    } else {
                        fullScreenPlayer.handler.postDelayed(playerActionTask, 1000L);
                        break;
                    }
                case 50140003:
                    // Only drops queued messages with the same code; no other action is taken.
                    fullScreenPlayer.handler.removeMessages(50140003);
                    break;
                default:
                    switch (what) {
                        case 50140005:
                        case 50140010:
                            // Both codes restart playback from position 0.
                            FullScreenPlayer.seekTo(fullScreenPlayer, 0);
                            break;
                        case 50140006:
                            // Pause acts only from state 1 and resume (50140009) only from state
                            // 2, so repeated pause or resume messages do nothing.
                            if (fullScreenPlayer.playState == 1) {
                                fullScreenPlayer.pausePlayback();
                            }
                            break;
                        case 50140007:
                            Log.e("k", "Message ---> VIDEO_EXIT");
                            Log.e("k", "clickBackProcessor  is Called!!!");
                            AppUtils.runOnMainThread(new PlayerActionTask(fullScreenPlayer, 1));
                            break;
                        case 50140008:
                            // arg1 carries the target position in milliseconds.
                            FullScreenPlayer.seekTo(fullScreenPlayer, message.arg1);
                            break;
                        case 50140009:
                            if (fullScreenPlayer.playState == 2) {
                                fullScreenPlayer.resumePlayback();
                            }
                            break;
                        case 50140011: {
                            Log.e("k", "Message ---> VIDEO_FORWARD");
                            // arg1 is the step; a zero or negative step is ignored.
                            int step = message.arg1;
                            if (step > 0) {
                                PlaybackTrace.getInstance().getClass();
                                int currentPosition = fullScreenPlayer.player.getCurrentPosition();
                                int totalDuration = fullScreenPlayer.getDuration();
                                int target;
                                // Presses made while a seek is pending build on pendingSeek, while
                                // a fresh press starts from the live position and records it as
                                // seekFromPosition. For example, position 60000 and step 10000
                                // give 70000, and a second press within 500 ms gives 80000.
                                if (fullScreenPlayer.seeking) {
                                    target = fullScreenPlayer.pendingSeek + step;
                                } else {
                                    fullScreenPlayer.seekFromPosition = currentPosition;
                                    target = currentPosition + step;
                                }
                                // Capped at the duration, and also at maxPosition when the limit
                                // is off.
                                target = Math.min(target, totalDuration);
                                if (!fullScreenPlayer.limitEnabled) {
                                    target = Math.min(target, fullScreenPlayer.maxPosition);
                                }
                                int distance = target - fullScreenPlayer.seekFromPosition;
                                PlaybackTrace.getInstance().getClass();
                                if (distance < Integer.MAX_VALUE) {
                                    fullScreenPlayer.pendingSeek = target;
                                    // A target within 500 ms of the live position is stored but
                                    // not sought, and the seek bar is left as it is.
                                    if (Math.abs(target - currentPosition) <= 500) {
                                        PlaybackTrace.getInstance().getClass();
                                        break;
                                    } else {
                                        FullScreenPlayer.logDebug("onKeyDown-right:" + fullScreenPlayer.pendingSeek);
                                        if (fullScreenPlayer.seekBar != null) {
                                            fullScreenPlayer.seekBar.setProgress(fullScreenPlayer.pendingSeek);
                                        }
                                        fullScreenPlayer.seeking = true;
                                        Handler seekHandler = fullScreenPlayer.handler;
                                        // Removing and re-posting seekRunnable delays the seek
                                        // until 500 ms after the last press, and the immediate
                                        // tick restarts the progress chain at once.
                                        seekHandler.removeCallbacks(fullScreenPlayer.seekRunnable);
                                        seekHandler.postDelayed(fullScreenPlayer.seekRunnable, 500L);
                                        seekHandler.sendEmptyMessage(50140001);
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                        case 50140012: {
                            Log.e("k", "Message ---> VIDEO_BACKWARD");
                            int step = message.arg1;
                            if (step > 0) {
                                PlaybackTrace.getInstance().getClass();
                                int currentPosition = fullScreenPlayer.player.getCurrentPosition();
                                int target;
                                if (fullScreenPlayer.seeking) {
                                    // Mirrors the forward case, but floors the target at 0 and
                                    // applies no duration or maxPosition cap.
                                    target = fullScreenPlayer.pendingSeek - step;
                                } else {
                                    fullScreenPlayer.seekFromPosition = currentPosition;
                                    target = currentPosition - step;
                                }
                                target = Math.max(0, target);
                                int distance = target - fullScreenPlayer.seekFromPosition;
                                PlaybackTrace.getInstance().getClass();
                                if (distance < Integer.MAX_VALUE) {
                                    fullScreenPlayer.pendingSeek = target;
                                    if (Math.abs(target - currentPosition) <= 500) {
                                        PlaybackTrace.getInstance().getClass();
                                        break;
                                    } else {
                                        FullScreenPlayer.logDebug("onKeyDown-left:" + fullScreenPlayer.pendingSeek);
                                        if (fullScreenPlayer.seekBar != null) {
                                            fullScreenPlayer.seekBar.setProgress(fullScreenPlayer.pendingSeek);
                                        }
                                        fullScreenPlayer.seeking = true;
                                        Handler seekHandler = fullScreenPlayer.handler;
                                        seekHandler.removeCallbacks(fullScreenPlayer.seekRunnable);
                                        seekHandler.postDelayed(fullScreenPlayer.seekRunnable, 500L);
                                        seekHandler.sendEmptyMessage(50140001);
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                    }
            }
        } else {
            // Drops duplicate end messages before passing work to PlayerActionTask 2 on the main
            // thread.
            fullScreenPlayer.handler.removeMessages(50150003);
            if (fullScreenPlayer.player != null) {
                FullScreenPlayer.logDebug("mAllT:" + fullScreenPlayer.getDuration() + ",currenttime:" + fullScreenPlayer.player.getCurrentPosition());
            }
            AppUtils.runOnMainThread(new PlayerActionTask(fullScreenPlayer, 2));
        }
        return false;
    }
}
