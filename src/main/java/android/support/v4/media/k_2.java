package android.support.v4.media;

import android.util.Log;

import app.bridge.NewtvBridge;
import app.player.FullScreenPlayer;
import player.PlayerUtil;
import player.VideoPlayInfo;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInfo;
import tv.pelbevex.icntvplayersdk.wrapper.NewTvPlayerWrapper;
import ui.BaseActivity;

/**
 * Shrinker-merged Runnable of the app: the kind picks the job, a, b and c are its arguments.
 * Kind 6 (NewtvBridge.playVideo, on the main thread): starts NewTV full-screen playback.
 * The other kinds its callers use (1 WebUtils.saveImage, 4 ReportSender, 7 PrivacyConsent) are
 * added by the areas that own them.
 */
public final class k_2 implements Runnable {
    public final Object a;
    public final Object b;
    public final Object c;
    public final int kind;

    public k_2(Object a, Object b, Object c, int kind) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1: // WebUtils.saveImage, on the task executor: download the image, then save it
                ((download.ImageDownloader) a).download((String) b, (download.ImageDownloader.Callback) c);
                return;
            case 4: // ReportSender.send, on its executor: the day's report of one target
                app.tracking.ReportSender.report((android.content.Context) a, (app.tracking.ReportTarget) b, (String) c);
                return;
            case 6:
                playNewtv((NewtvBridge) a, (BaseActivity) b, (String) c);
                return;
            case 7: // PrivacyConsent.onPrivacyAgreed, on a worker thread
                ((app.boot.SplashImageLoader) a).load((android.content.Context) b);
                return;
            default:
                Log.e("k_2", "no job for kind " + kind);
        }
    }

    /**
     * Builds the play info from the page's param, takes the activity's FullScreenPlayer and
     * creates the NewTV player in its video container. FullScreenPlayer's message loop and
     * PlayerEventListener(0) take over from onPrepared. The free-time limit works as for Exo:
     * unless jurisdiction is true, a positive freeTime (seconds) caps playback and seeks at
     * maxPosition and ends playback there with 40006; freeTime 0 or less means no limit.
     */
    private static void playNewtv(NewtvBridge bridge, BaseActivity activity, String param) {
        VideoPlayInfo info = PlayerUtil.parseVideoPlayInfo(param);
        if (info == null) {
            Log.e("c", "doPlayVideo ---> play info cannot be parsed");
            return;
        }
        NewTVPlayerInfo playerInfo = PlayerUtil.buildPlayerInfo(info);
        FullScreenPlayer fullScreenPlayer = FullScreenPlayer.getInstance(activity, bridge.fullCallListener);
        // A new play replaces the programme that is playing now.
        fullScreenPlayer.handler.removeCallbacksAndMessages(null);
        if (fullScreenPlayer.player != null) {
            fullScreenPlayer.player.release();
            fullScreenPlayer.player = null;
        }
        if (fullScreenPlayer.videoContainer != null) {
            fullScreenPlayer.videoContainer.removeAllViews();
            fullScreenPlayer.videoContainer.setVisibility(android.view.View.VISIBLE);
        }
        fullScreenPlayer.playerInfo = playerInfo;
        fullScreenPlayer.playerState = info;
        fullScreenPlayer.url = info.getPlayUrl();
        fullScreenPlayer.maxPosition = info.freeTime * 1000;
        fullScreenPlayer.limitEnabled = Boolean.TRUE.equals(info.jurisdiction) || info.freeTime <= 0;
        fullScreenPlayer.cachedDuration = -1;
        fullScreenPlayer.lastPosition = 0;
        fullScreenPlayer.pendingSeek = -1;
        fullScreenPlayer.seeking = false;
        fullScreenPlayer.playState = 0;
        fullScreenPlayer.active = true;
        Log.e("c", "doPlayVideo ---> " + playerInfo);
        fullScreenPlayer.player = NewTvPlayerWrapper.getInstance().getPlayer(activity, fullScreenPlayer.videoContainer, playerInfo, fullScreenPlayer.playerListener, fullScreenPlayer.authListener, false);
    }
}
