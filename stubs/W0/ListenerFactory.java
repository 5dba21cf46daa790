// Stand-in for Glide 3's GlideAnimationFactory (renamed "W0.ListenerFactory").
package W0;

public interface ListenerFactory {
    ResourceListener createListener(boolean isFromMemoryCache, boolean isFirstResource);
}
