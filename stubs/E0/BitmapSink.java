// Stand-in for Glide 3's bitmap pool LruPoolStrategy (renamed "E0.BitmapSink").
package E0;

import android.graphics.Bitmap;

public interface BitmapSink {
    void put(Bitmap bitmap);

    Bitmap get(int width, int height, Bitmap.Config config);

    Bitmap removeLastBitmap();

    String logBitmap(Bitmap bitmap);

    String logBitmap(int width, int height, Bitmap.Config config);

    int getSize(Bitmap bitmap);
}
