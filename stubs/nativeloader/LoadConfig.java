// Stand-in for ReLinker's ReLinkerInstance (renamed in this build): holds the logger and formats log lines.
package nativeloader;

import java.util.Locale;

public class LoadConfig {
    public LogSink logSink;

    public void logFormat(String format, Object... args) {
        if (logSink != null) {
            logSink.log(String.format(Locale.US, format, args));
        }
    }
}
