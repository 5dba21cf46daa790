package androidx.media3.exoplayer.audio;

import android.util.Log;

import app.player.ExoFullScreenPlayer;
import com.ixlaren.tv.wrapper.common.browser.handler.JSCallAndroidAudioTrack;

/**
 * Shrinker-merged Runnable of the app (media3 has no such class): the kind picks the job.
 * Kind 1 (ExoFullScreenPlayer.refreshAudioTracks, posted to the main thread): after the audio
 * track list was rebuilt, reports it to the page (onAudioTracksReady to _ZYAndroid.onPlayerEvent)
 * when the flag is set.
 */
public final class f_2 implements Runnable {
    public final int kind;
    public final Object a;
    public final boolean flag;

    public f_2(int kind, Object a, boolean flag) {
        this.kind = kind;
        this.a = a;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1:
                if (flag) {
                    JSCallAndroidAudioTrack.reportAudioTracks(((ExoFullScreenPlayer) a).activity, null);
                }
                return;
            default:
                Log.e("f_2", "no job for kind " + kind);
        }
    }
}
