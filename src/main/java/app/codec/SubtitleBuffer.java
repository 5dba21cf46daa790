/*
 * Flagged subtitle buffer with a timestamp in microseconds; subclasses define clear.
 */
package app.codec;

public abstract class SubtitleBuffer extends BufferFlags {
    public long timeUs;

    public abstract void clear();
}
