// Stand-in for Glide 3's EngineJob state read by the callback removal (app.decode.TaggedHolder
// kind 7): callbacks, result flags, the running task and the engine (listener) holding the jobs.
package D0;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Future;

public class EngineJob {
    public final List<V0.ResourceCallback> callbacks = new ArrayList<>();
    public Set<V0.ResourceCallback> ignoredCallbacks;
    public boolean hasResource;
    public boolean hasException;
    public boolean cancelled;
    public EngineRunnable runnable;
    public Future<?> future;
    public android.support.v4.media.t_2 listener;
    public load.Key key;
}
