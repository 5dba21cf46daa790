package app.update2;

/**
 * Posts the update SDK's download callbacks to the main thread. Blocked on systems where the
 * package cannot be installed automatically (same test as UpdateDispatcher.isLowApi).
 */
public final class UiPoster {
    private UiPoster() {
    }

    public static boolean isBlocked() {
        return UpdateDispatcher.isLowApi();
    }

    public static void post(Runnable runnable) {
        UpdateDispatcher.mainHandler.post(runnable);
    }
}
