/*
 * Runnable that carries out one player action, chosen by the code given at construction, so a
 * single class serves several handler callbacks. Codes 0 to 5 end playback through finishVideo,
 * each with its own reason code. Codes 0 and 1 also hide and empty the video container, release
 * the player and clear the shared instance. Code 6 applies the seek that FullScreenPlayer.seekTo
 * stored in pendingSeek and then clears the seeking flag.
 */
package app.player;

import android.util.Log;
import android.view.View;

import app.jsbridge.PlaybackTrace;

public final class PlayerActionTask implements Runnable {
    public final int action;
    public final FullScreenPlayer player;

    public PlayerActionTask(FullScreenPlayer player, int action) {
        this.action = action;
        this.player = player;
    }

    @Override
    public final void run() {
        // The finish reasons per code are: 0→40001, 1→40004, 2→40005, 3→40006, 4→40003, 5→40002.
        switch (action) {
            case 0:
                // If there is an instance but no player, nothing is released but the instance is
                // still cleared below. If there is no instance, the task does nothing.
                if (FullScreenPlayer.instance == null || player.player == null) {
                    if (FullScreenPlayer.instance == null) {
                        return;
                    }
                } else {
                    player.finishVideo(40001);
                    if (player.videoContainer != null) {
                        player.videoContainer.setVisibility(View.INVISIBLE);
                    }
                    if (player.videoContainer != null) {
                        player.videoContainer.removeAllViews();
                    }
                    if (player.player != null) {
                        player.player.release();
                    }
                }
                FullScreenPlayer.instance = null;
                System.gc();
                return;
            case 1:
                player.finishVideo(40004);
                // The container cleanup, player release and instance clearing happen only when
                // playerState is set; otherwise finishVideo is the only effect.
                if (player.playerState != null) {
                    Log.e("k", "--->  mNewtvPlayer.release() 关闭播放器");
                    if (player.videoContainer != null) {
                        player.videoContainer.setVisibility(View.INVISIBLE);
                    }
                    if (player.videoContainer != null) {
                        player.videoContainer.removeAllViews();
                    }
                    if (player.player != null) {
                        player.player.release();
                    }
                    FullScreenPlayer.instance = null;
                    System.gc();
                    return;
                }
                return;
            case 2:
                player.finishVideo(40005);
                return;
            case 3:
                player.finishVideo(40006);
                return;
            case 4:
                player.finishVideo(40003);
                return;
            case 5:
                player.finishVideo(40002);
                return;
            case 6:
                // A value of -1 means seekTo stored no target. The seeking flag is cleared in
                // either case.
                if (player.pendingSeek >= 0) {
                    PlaybackTrace.getInstance();
                    Log.e("k", "seekTo ---> position:" + player.pendingSeek);
                    Log.e("k", "seekTo ---> playing:" + player.player.isPlaying());
                    player.player.seekTo(player.pendingSeek);
                    // Records where the last seek actually went, while pendingSeek may already
                    // have been overwritten by a newer request.
                    player.lastSeekTarget = player.pendingSeek;
                }
                player.seeking = false;
                return;
            default:
                player.seeking = false;
                return;
        }
    }
}
