// Stand-in for the tracking SDK's log sink (renamed "sdk.LogFilter"): writes a message to logcat
// when logging is enabled and its level is at least the configured minimum level. Used as the
// U.LogWriter of app.decode.TaggedHolder kind 3 (app.tracking.ReportSender.logger).
package sdk;

import android.util.Log;

import U.Level;
import U.LogWriter;

public class LogFilter implements LogWriter {
    public final Level minLevel;
    public final boolean enabled;

    public LogFilter(Level minLevel, boolean enabled) {
        this.minLevel = minLevel;
        this.enabled = enabled;
    }

    @Override
    public void log(Level level, String tag, String message) {
        if (!enabled || (minLevel != null && level.ordinal() < minLevel.ordinal())) {
            return;
        }
        int priority;
        switch (level) {
            case ERROR:
                priority = Log.ERROR;
                break;
            case WARN:
                priority = Log.WARN;
                break;
            case INFO:
                priority = Log.INFO;
                break;
            default:
                priority = Log.DEBUG;
                break;
        }
        Log.println(priority, tag, String.valueOf(message));
    }
}
