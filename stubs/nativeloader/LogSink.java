// Stand-in for ReLinker's ReLinker.Logger (renamed in this build): receives the loader's log lines.
package nativeloader;

public interface LogSink {
    void log(String message);
}
