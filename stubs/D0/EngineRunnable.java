// Stand-in for Glide 3's EngineRunnable as used by the job cancellation.
package D0;

public class EngineRunnable {
    public volatile boolean cancelled;
    public DecodeJob decodeJob;
}
