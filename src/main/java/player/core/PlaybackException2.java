/*
 * Checked exception that only wraps a cause; the constants name source, renderer and unexpected
 * failures, and create builds the exception from the given exception.
 */
package player.core;

/**
 * 播放异常
 */
public final class PlaybackException2 extends Exception {
    public static final int TYPE_SOURCE = 0;
    public static final int TYPE_RENDERER = 1;
    public static final int TYPE_UNEXPECTED = 2;

    public PlaybackException2(Throwable cause) {
        super(cause);
    }

    public static PlaybackException2 create(int type, Exception exception) {
        return new PlaybackException2(exception);
    }
}
