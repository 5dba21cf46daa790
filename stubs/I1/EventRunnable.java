// Stand-in for the obfuscated runnable of ExoPlayer's VideoRendererEventListener.EventDispatcher
// (app.decode.TaggedHolder kind 22): kind 0 = enabled(counters), kind 1 = disabled(counters).
package I1;

import app.decode.TaggedHolder;

import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

public final class EventRunnable implements Runnable {
    public final TaggedHolder dispatcher;
    public final DecoderCounters counters;
    public final int kind;

    public EventRunnable(TaggedHolder dispatcher, DecoderCounters counters, int kind) {
        this.dispatcher = dispatcher;
        this.counters = counters;
        this.kind = kind;
    }

    @Override
    public void run() {
        VideoRendererEventListener listener = (VideoRendererEventListener) dispatcher.secondary;
        if (kind == 0) {
            listener.onVideoEnabled(counters);
        } else {
            counters.ensureUpdated();
            listener.onVideoDisabled(counters);
        }
    }
}
