// Stand-in for ExoPlayer 2.9's CompositeMediaSource as seen by its ForwardingEventListener
// (app.media.MediaSourceAdapter kind 7): the event dispatcher of the composite source, whose
// listeners get the forwarded child-source events.
package source;

public class SourceEventRouter {
    public final MediaEventDispatcher eventDispatcher;

    public SourceEventRouter(MediaEventDispatcher eventDispatcher) {
        this.eventDispatcher = eventDispatcher;
    }

    public SourceEventRouter() {
        this(new MediaEventDispatcher());
    }
}
