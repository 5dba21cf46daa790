package tv.pelbevex.icntvplayersdk;

/**
 * Companion of NewTVPlayerInterface's default methods (the shape desugaring gives them): b is the
 * body of the default onBufferStart(int), which implementations such as
 * app.player.PlayerEventListener call as their "super" call. The default takes no action on the
 * buffer count; listeners that care override onBufferStart(int).
 */
public final class d_2 {
    private d_2() {
    }

    public static void b(NewTVPlayerInterface listener, int loadBufferCounts) {
        // Default behaviour of NewTVPlayerInterface.onBufferStart(int): the count is informational
        // only and nothing is forwarded.
    }
}
