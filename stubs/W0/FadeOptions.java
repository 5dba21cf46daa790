// Stand-in for the options of Glide 3's fade-in animation: its duration in milliseconds.
package W0;

public class FadeOptions {
    public final int durationMs;

    public FadeOptions(int durationMs) {
        this.durationMs = durationMs;
    }
}
