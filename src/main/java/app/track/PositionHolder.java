package app.track;

import app.codec.DecoderInputBuffer;

public final class PositionHolder extends DecoderInputBuffer {

    /**
     * Public and mutable; callers set and read it directly.
     */
    public long position;

    public PositionHolder() {
        super(1);
    }
}
