// Stand-in for the tracking SDK's log sink interface (renamed "U.LogWriter"); implemented by
// sdk.LogFilter and used by app.decode.TaggedHolder.logDebug (kind 3).
package U;

public interface LogWriter {
    void log(Level level, String tag, String message);
}
