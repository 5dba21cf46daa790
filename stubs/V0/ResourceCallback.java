// Stand-in for Glide 3's engine ResourceCallback: told when a load finished or failed.
package V0;

public interface ResourceCallback {
    void onResourceReady(engine.Resource resource);

    void onException(Exception e);
}
