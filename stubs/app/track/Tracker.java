// Stand-in for WindVane's page performance monitor implementation (renamed "app.track.Tracker"):
// keeps the last visibility change of each page URL.
package app.track;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Tracker implements TimedTracker {
    /** Time (ms) of the last "shown" record, by URL. */
    public final Map<String, Long> shownAt = new ConcurrentHashMap<>();
    /** Time (ms) of the last "hidden" record, by URL. */
    public final Map<String, Long> hiddenAt = new ConcurrentHashMap<>();

    @Override
    public void trackPage(long timeMs, String url, boolean visible) {
        if (url == null) {
            return;
        }
        (visible ? shownAt : hiddenAt).put(url, timeMs);
    }
}
