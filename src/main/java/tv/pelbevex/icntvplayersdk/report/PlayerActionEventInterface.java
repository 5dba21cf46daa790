package tv.pelbevex.icntvplayersdk.report;

/**
 * User-side player actions that the players pass on for reporting (positions in ms).
 */
public interface PlayerActionEventInterface {
    void onInitEvent();

    void onPauseEvent();

    void onReleaseEvent();

    void onResumeEvent();

    void onSeekEvent(long lastPosition, long currentPosition);
}
