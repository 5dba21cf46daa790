// Stand-in for Glide 3's com.bumptech.glide.load.data.DataFetcher (renamed "C0.JsCallTask"): loads
// the data of one request, can be cleaned up and cancelled; getId() keys the cache.
package C0;

import java.io.IOException;

public interface JsCallTask {
    Object loadData(x0.Priority priority) throws IOException;

    void cleanup();

    String getId();

    void cancel();
}
