/*
 * Measures how long an event has lasted on SystemClock.elapsedRealtime(), which wall-clock changes
 * do not affect, and adds any time carried in eventAccumulatedDuration. duration() converts the
 * millisecond total into the chosen TimeUnit. It returns that value as a three-decimal string, or
 * "0" when the total is negative or longer than one day.
 */
package tv.pelbevex.icntvplayersdk.sensorsdata.analytics.minisdk;

import android.os.SystemClock;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 时长统计的辅助类
 *
 */
class EventTimer {

    private final TimeUnit timeUnit;
    private long startTime;
    private long eventAccumulatedDuration;

    public EventTimer(final TimeUnit timeUnit) {
        startTime = SystemClock.elapsedRealtime();
        eventAccumulatedDuration = 0;
        this.timeUnit = timeUnit;
    }

    /**
     * 统计时长
     *
     * @return 返回时长
     */
    public String duration() {
        // For example, a timer started 2000 ms ago with 500 ms accumulated gives 2500, which
        // prints as "2.500" in SECONDS.
        long duration = (SystemClock.elapsedRealtime() - startTime) + eventAccumulatedDuration;
        try {
            // 24 * 60 * 60 * 1000 = 86,400,000 ms; any total outside 0 to that limit returns "0".
            if (duration < 0 || duration > 24 * 60 * 60 * 1000) {
                return String.valueOf(0);
            }
            float finalDuration = duration;
            // Units other than these four, such as MICROSECONDS, keep the raw millisecond value.
            if (timeUnit == TimeUnit.MILLISECONDS) {
                finalDuration = duration;
            } else if (timeUnit == TimeUnit.SECONDS) {
                finalDuration = duration / 1000f;
            } else if (timeUnit == TimeUnit.MINUTES) {
                finalDuration = (duration / 1000f) / 60f;
            } else if (timeUnit == TimeUnit.HOURS) {
                finalDuration = (duration / 1000f / 60f) / 60f;
            }
            if (finalDuration < 0) {
                return String.valueOf(0);
            }
            return String.format(Locale.CHINA, "%.3f", finalDuration);
        } catch (Exception e) {
            e.printStackTrace();
            return String.valueOf(0);
        }
    }

    public long getEventAccumulatedDuration() {
        return eventAccumulatedDuration;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setEventAccumulatedDuration(long eventAccumulatedDuration) {
        this.eventAccumulatedDuration = eventAccumulatedDuration;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
