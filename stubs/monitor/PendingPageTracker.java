// Stand-in for WindVane's monitor registry (renamed "monitor.PendingPageTracker"): the page performance
// monitor, if one is set, that plugin.PluginCache tells when the app goes to the background.
package monitor;

import app.track.TimedTracker;

public final class PendingPageTracker {
    /** Null while no monitor is set. */
    public static TimedTracker tracker;

    private PendingPageTracker() {
    }
}
