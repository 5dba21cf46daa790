// Stand-in for Glide 3's com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool (renamed package
// "pool"): the pool a BitmapResource belongs to.
package pool;

public interface BitmapPool {
}
