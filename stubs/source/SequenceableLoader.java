// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.source.SequenceableLoader as it was before
// isLoading() was added (renamed package "source"); the app's CompositeSequenceableLoader copy
// (app.jsbridge.JsMethodCollector) implements this shape.
package source;

public interface SequenceableLoader {

    long getBufferedPositionUs();

    long getNextLoadPositionUs();

    boolean continueLoading(long positionUs);

    void reevaluateBuffer(long positionUs);
}
