package app.jsbridge;

/**
 * Trace point of the NewTV full-screen seek path. FullScreenPlayer, PlayerActionTask and
 * PlaybackMessageHandler only look the singleton up at each step; it records nothing.
 */
public final class PlaybackTrace {

    private static final PlaybackTrace INSTANCE = new PlaybackTrace();

    private PlaybackTrace() {
    }

    public static PlaybackTrace getInstance() {
        return INSTANCE;
    }
}
