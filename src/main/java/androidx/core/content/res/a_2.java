package androidx.core.content.res;

import android.util.Log;

import app.support.MainThreadTask;
import com.ixlaren.tv.wrapper.common.browser.handler.JSCallAndroidAudioTrack;
import ui.BaseActivity;

/**
 * Shrinker-merged Runnable of the app (androidx.core has no such class): the kind picks the job,
 * a and b are its arguments.
 * Kind 7 (JSCallAndroidAudioTrack.doGetAudioTracks, main thread): reports the audio tracks of the
 * activity's Exo player to the page callback b.
 * Kind 8 (FullScreenPlayerListener.onPlayerError, main thread): shows the error text b as the
 * app's toast.
 * Kinds 11 and 16 (TaggedHolder renderer events) and 13 (NewTV ads loaders) are added by the
 * areas that own those callers.
 */
public final class a_2 implements Runnable {
    public final int kind;
    public final Object a;
    public final Object b;

    public a_2(int kind, Object a, Object b) {
        this.kind = kind;
        this.a = a;
        this.b = b;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 7:
                JSCallAndroidAudioTrack.reportAudioTracks((BaseActivity) a, (String) b);
                return;
            case 8:
                new MainThreadTask(0, (String) b).run();
                return;
            case 11: // TaggedHolder kind 16 (audio renderer events): input format changed
                ((com.google.android.exoplayer2.audio.AudioRendererEventListener) ((app.decode.TaggedHolder) a).secondary)
                        .onAudioInputFormatChanged((com.google.android.exoplayer2.Format) b, null);
                return;
            case 16: // TaggedHolder kind 22 (video renderer events): input format changed
                ((com.google.android.exoplayer2.video.VideoRendererEventListener) ((app.decode.TaggedHolder) a).secondary)
                        .onVideoInputFormatChanged((com.google.android.exoplayer2.Format) b, null);
                return;
            default:
                Log.e("a_2", "no job for kind " + kind);
        }
    }
}
