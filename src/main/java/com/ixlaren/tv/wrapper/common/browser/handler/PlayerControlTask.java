/*
 * Runs one audio-track report or one seek on the activity's ExoFullScreenPlayer, chosen by action,
 * with value read as seconds. Action 0 reports an audio-track switch, and 1 seeks to value
 * seconds. Action 2 moves forward by value seconds from the current position, and any other action
 * moves back by that amount. Seeks do nothing when no player instance or inner Player exists.
 */
package com.ixlaren.tv.wrapper.common.browser.handler;

import androidx.media3.common.Player;

import ui.BaseActivity;

import app.player.ExoFullScreenPlayer;

/**
 * 异步界面/播放器控制
 * */
public final class PlayerControlTask implements Runnable {
    public final int action;
    public final BaseActivity activity;
    public final int value;

    public PlayerControlTask(BaseActivity activity, int value, int action) {
        this.action = action;
        this.activity = activity;
        this.value = value;
    }

    @Override
    public final void run() {
        int action = this.action;
        int value = this.value;
        BaseActivity activity = this.activity;

        switch (action) {
            case 0:
                JSCallAndroidAudioTrack.reportAudioTrackSwitch(activity, value);
                break;

            case 1: {
                final ExoFullScreenPlayer exoFullScreenPlayer = ExoFullScreenPlayer.getInstance(activity);
                if (exoFullScreenPlayer != null) {
                    // Absolute seek, e.g. value 90 seeks to 90000 ms.
                    exoFullScreenPlayer.seekToPosition(value * 1000);
                }
                break;
            }
            case 2: {
                ExoFullScreenPlayer player = ExoFullScreenPlayer.getInstance(activity);
                if (player != null) {
                    int targetMs = value * 1000;
                    Player p = player.player;
                    if (p != null) {
                        // Example: at 60000 ms with value 10 the target is 70000 ms; the default
                        // branch would give 50000 ms.
                        player.seekToPosition((int) (p.getCurrentPosition() + targetMs));
                    }
                }
                break;
            }
            default: {
                ExoFullScreenPlayer player = ExoFullScreenPlayer.getInstance(activity);
                if (player != null) {
                    int targetMs = value * 1000;
                    Player p = player.player;
                    if (p != null) {
                        player.seekToPosition((int) (p.getCurrentPosition() - targetMs));
                    }
                }
                break;
            }
        }
    }
}
