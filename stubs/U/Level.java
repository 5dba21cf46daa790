// Stand-in for the tracking SDK's log level (renamed "U.Level").
package U;

public enum Level {
    DEBUG,
    INFO,
    WARN,
    ERROR
}
