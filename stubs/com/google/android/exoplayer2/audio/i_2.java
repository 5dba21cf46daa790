// Stand-in for the obfuscated runnable of ExoPlayer's AudioRendererEventListener.EventDispatcher
// (app.decode.TaggedHolder kind 16: primary = Handler, secondary = the listener):
// kind 1 = enabled(counters), kind 0 = disabled(counters).
package com.google.android.exoplayer2.audio;

import app.decode.TaggedHolder;

import com.google.android.exoplayer2.decoder.DecoderCounters;

public final class i_2 implements Runnable {
    public final TaggedHolder dispatcher;
    public final DecoderCounters counters;
    public final int kind;

    public i_2(TaggedHolder dispatcher, DecoderCounters counters, int kind) {
        this.dispatcher = dispatcher;
        this.counters = counters;
        this.kind = kind;
    }

    @Override
    public void run() {
        AudioRendererEventListener listener = (AudioRendererEventListener) dispatcher.secondary;
        if (kind == 1) {
            listener.onAudioEnabled(counters);
        } else {
            counters.ensureUpdated();
            listener.onAudioDisabled(counters);
        }
    }
}
