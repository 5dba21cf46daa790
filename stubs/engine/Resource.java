// Stand-in for Glide 3's com.bumptech.glide.load.engine.Resource (renamed package "engine"):
// a decoded resource handed out by a ResourceDecoder.
package engine;

public interface Resource {
}
