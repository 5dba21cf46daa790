/*
 * Decoder input buffer that also carries a mutable long position value.
 */
package app.track;

import com.google.android.exoplayer2.decoder.DecoderInputBuffer;

public final class PositionHolder extends DecoderInputBuffer {

    public long position;

    public PositionHolder() {
        super(1);
    }
}
