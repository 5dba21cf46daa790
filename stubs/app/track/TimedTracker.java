// Stand-in for WindVane's page performance monitor interface (IPerformance; renamed
// "app.track.TimedTracker"), held by monitor.PendingPageTracker.tracker.
package app.track;

public interface TimedTracker {
    /** Records that the page url became visible (true) or went to the background (false) at timeMs. */
    void trackPage(long timeMs, String url, boolean visible);
}
