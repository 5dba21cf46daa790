package app.codec;

import com.google.android.exoplayer2.text.h_2;

/**
 * Input and output buffers come back as Object, so callers must cast them.
 */
public interface SubtitleDecoder {
    Object dequeueInputBuffer();

    void queueInputBuffer(h_2 buffer);

    Object dequeueOutputBuffer();

    void flush();

    void release();
}
