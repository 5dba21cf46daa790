// Stand-in for ExoPlayer 2.9's MediaSourceEventListener.EventDispatcher: posts each event, with
// its window index and media period id, to every registered listener on the listener's handler.
// listeners holds com.google.android.exoplayer2.util.f_2 pairs (a = Handler, b = listener).
package source;

import android.os.Handler;

import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaPeriodId;
import com.google.android.exoplayer2.util.f_2;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

public class MediaEventDispatcher {
    public final CopyOnWriteArrayList<f_2> listeners;
    public final int windowIndex;
    public final MediaPeriodId mediaPeriodId;

    public MediaEventDispatcher(CopyOnWriteArrayList<f_2> listeners, int windowIndex, MediaPeriodId mediaPeriodId) {
        this.listeners = listeners;
        this.windowIndex = windowIndex;
        this.mediaPeriodId = mediaPeriodId;
    }

    public MediaEventDispatcher() {
        this(new CopyOnWriteArrayList<>(), 0, null);
    }

    /**
     * Any null handler or listener is accepted here, unlike ExoPlayer's EventDispatcher, which
     * rejects null at add time.
     */
    public void addEventListener(Handler handler, MediaSourceEventListener listener) {
        listeners.add(new f_2(handler, listener));
    }

    private interface Event {
        void send(MediaSourceEventListener listener);
    }

    private void dispatch(Event event) {
        for (f_2 holder : listeners) {
            MediaSourceEventListener listener = (MediaSourceEventListener) holder.b;
            Runnable runnable = () -> event.send(listener);
            Handler handler = holder.a;
            // A null handler runs the event inline on the calling thread. ExoPlayer never gets
            // here, because it refuses null handlers.
            if (handler == null || handler.getLooper().getThread() == Thread.currentThread()) {
                runnable.run();
            } else {
                handler.post(runnable);
            }
        }
    }

    /**
     * mediaPeriodId may be null here, for example from the no-argument constructor, and it is
     * passed on as is. ExoPlayer's mediaPeriodCreated requires it to be non-null.
     */
    public void mediaPeriodCreated() {
        dispatch(l -> l.onMediaPeriodCreated(windowIndex, mediaPeriodId));
    }

    public void mediaPeriodReleased() {
        dispatch(l -> l.onMediaPeriodReleased(windowIndex, mediaPeriodId));
    }

    public void readingStarted() {
        dispatch(l -> l.onReadingStarted(windowIndex, mediaPeriodId));
    }

    public void loadStarted(LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        dispatch(l -> l.onLoadStarted(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData));
    }

    public void loadCompleted(LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        dispatch(l -> l.onLoadCompleted(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData));
    }

    public void loadCanceled(LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        dispatch(l -> l.onLoadCanceled(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData));
    }

    public void loadError(LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error,
            boolean wasCanceled) {
        dispatch(l -> l.onLoadError(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData, error, wasCanceled));
    }

    public void downstreamFormatChanged(MediaLoadData mediaLoadData) {
        dispatch(l -> l.onDownstreamFormatChanged(windowIndex, mediaPeriodId, mediaLoadData));
    }
}
