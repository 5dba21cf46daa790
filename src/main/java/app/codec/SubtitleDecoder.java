/*
 * Subtitle decoder buffer cycle: dequeue an input buffer, queue it, then dequeue output, flush or
 * release.
 */
package app.codec;

import com.google.android.exoplayer2.text.SubtitleInputBuffer;

public interface SubtitleDecoder {
    Object dequeueInputBuffer();

    void queueInputBuffer(SubtitleInputBuffer buffer);

    Object dequeueOutputBuffer();

    void flush();

    void release();
}
