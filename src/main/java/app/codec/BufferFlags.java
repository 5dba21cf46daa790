/*
 * Holds a buffer flag bitmask; hasFlag is true only when every bit of flag is set.
 */
package app.codec;

public abstract class BufferFlags {
    public int flags;

    public final boolean hasFlag(int flag) {
        return (flags & flag) == flag;
    }
}
