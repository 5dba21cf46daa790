// Stand-in for Glide 3's com.bumptech.glide.load.engine.Resource as used by the encoders
// (renamed "resource.Resource"): get() returns the wrapped object.
package resource;

public interface Resource {
    Object get();
}
