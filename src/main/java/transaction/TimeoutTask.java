package transaction;

/**
 * Timeout setting of the transaction manager, in milliseconds (AppBootstrap creates it with 1000).
 */
public final class TimeoutTask {

    public final int timeoutMs;

    public TimeoutTask(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }
}
