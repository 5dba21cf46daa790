/*
 * Runnable that applies one playback command to the shared ExoFullScreenPlayer of an activity,
 * chosen by an int action code fixed at construction. Each branch looks the player up when run,
 * not when built, and does nothing if getInstance returns null.
 */
package app.bridge;

import androidx.media3.common.Player;

import app.player.ExoFullScreenPlayer;
import ui.BaseActivity;

public final class PlayerActionTask implements Runnable {

    public final int action;
    public final BaseActivity activity;

    public PlayerActionTask(BaseActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int i = this.action;
        BaseActivity baseActivity = this.activity;
        switch (i) {
            case 0:
                // Restarts from the beginning: seek to 0 first, then play only if the inner Media3
                // Player exists; playbackState becomes 1 only after play is called.
                ExoFullScreenPlayer instance = ExoFullScreenPlayer.getInstance(baseActivity);
                if (instance != null) {
                    instance.seekToPosition(0);
                    Player player = instance.player;
                    if (player != null) {
                        player.play();
                        instance.playbackState = 1;
                        return;
                    }
                    return;
                }
                return;
            case 1:
                ExoFullScreenPlayer instance2 = ExoFullScreenPlayer.getInstance(baseActivity);
                if (instance2 != null) {
                    instance2.pausePlayback();
                    return;
                }
                return;
            case 2:
                ExoFullScreenPlayer instance3 = ExoFullScreenPlayer.getInstance(baseActivity);
                if (instance3 != null) {
                    instance3.resumePlayback();
                    return;
                }
                return;
            default:
                // Any code other than 0, 1 or 2, e.g. 3 or -1, lands here: stop with 40001,
                // release, then clear the static instance field.
                ExoFullScreenPlayer instance4 = ExoFullScreenPlayer.getInstance(baseActivity);
                if (instance4 != null) {
                    instance4.stopPlayback(40001);
                    instance4.releasePlayer();
                    ExoFullScreenPlayer.instance = null;
                    return;
                }
                return;
        }
    }
}
