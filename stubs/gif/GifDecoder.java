// Stand-in for Glide 3's com.bumptech.glide.gifdecoder.GifDecoder (renamed package "gif"): only the
// frame accessor used by DeviceInfoHelper.decode; no GIF decoding engine is bundled.
package gif;

import android.graphics.Bitmap;

public interface GifDecoder {

    /** The next frame of the animation, or null when there is none. */
    Bitmap getNextFrame();
}
