// Stand-in for an obfuscated renderer EventDispatcher runnable (decoder initialized) used by
// app.decode.TaggedHolder.notifyUnderrun: kind 2 = audio listener, kind 3 = video listener
// (secondary of the holder), with the decoder name, the init timestamp and the init duration (ms).
package androidx.media3.exoplayer.audio;

import app.decode.TaggedHolder;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

public final class g_2 implements Runnable {
    public final TaggedHolder dispatcher;
    public final String decoderName;
    public final long initializedTimestampMs;
    public final long initializationDurationMs;
    public final int kind;

    public g_2(TaggedHolder dispatcher, String decoderName, long initializedTimestampMs,
            long initializationDurationMs, int kind) {
        this.dispatcher = dispatcher;
        this.decoderName = decoderName;
        this.initializedTimestampMs = initializedTimestampMs;
        this.initializationDurationMs = initializationDurationMs;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 2) {
            ((AudioRendererEventListener) dispatcher.secondary)
                    .onAudioDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
        } else {
            ((VideoRendererEventListener) dispatcher.secondary)
                    .onVideoDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
        }
    }
}
