// Stand-in for the NewTV SDK's obfuscated ExoPlayer load-error policy used for on-demand HLS
// (tv.pelbevex.icntvplayersdk.NewTVBasePlayer.buildMediaSource, !isLive). The original's tuning
// is not in the tree; it keeps ExoPlayer 2.19.1's DefaultLoadErrorHandlingPolicy behaviour.
package com.google.android.exoplayer2.upstream;

public class E_2 extends DefaultLoadErrorHandlingPolicy {
    public E_2() {
        super();
    }
}
