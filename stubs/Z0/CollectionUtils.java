// Stand-in for Glide's com.bumptech.glide.util.Util helpers (renamed "Z0.CollectionUtils"):
// assertMainThread and getBitmapByteSize.
package Z0;

import android.graphics.Bitmap;
import android.os.Looper;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static void throwIfNotOnMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalArgumentException("You must call this method on the main thread");
        }
    }

    public static int getBitmapByteSize(Bitmap bitmap) {
        if (bitmap.isRecycled()) {
            throw new IllegalStateException("Cannot obtain size for recycled Bitmap: " + bitmap
                    + "[" + bitmap.getWidth() + "x" + bitmap.getHeight() + "] " + bitmap.getConfig());
        }
        // Glide falls back to height times row bytes before API 19; not here.
        return bitmap.getAllocationByteCount();
    }
}
