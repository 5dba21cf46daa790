// Stand-in for Glide 3's com.bumptech.glide.load.resource.bitmap.BitmapResource (renamed package
// "bitmap"): wraps a decoded Bitmap together with the pool it came from.
package bitmap;

import android.graphics.Bitmap;

import engine.Resource;
import pool.BitmapPool;

public class BitmapResource implements Resource {

    public final Bitmap bitmap;
    public final BitmapPool bitmapPool;

    public BitmapResource(Bitmap bitmap, BitmapPool bitmapPool) {
        if (bitmap == null) {
            throw new NullPointerException("Bitmap must not be null");
        }
        if (bitmapPool == null) {
            throw new NullPointerException("BitmapPool must not be null");
        }
        this.bitmap = bitmap;
        this.bitmapPool = bitmapPool;
    }
}
