// Stand-in for Glide 3's DecodeJob as used by the job cancellation: the data fetcher and the
// cancelled flag.
package D0;

public class DecodeJob {
    public volatile boolean cancelled;
    public C0.JsCallTask fetcher;
}
