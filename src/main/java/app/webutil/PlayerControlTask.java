package app.webutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import download.ImageDownloader;

/**
 * The end of WebUtils.saveImage for an http(s) image: the downloaded bytes are decoded and saved to
 * the gallery; the handler hears 404 when the image was saved, 405 when it was not.
 */
public final class PlayerControlTask implements ImageDownloader.Callback {
    public final Context context;
    public final HandlerWrapper handlerWrapper;

    public PlayerControlTask(Context context, HandlerWrapper handlerWrapper) {
        this.context = context;
        this.handlerWrapper = handlerWrapper;
    }

    @Override
    public void onFinish(byte[] data) {
        Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        boolean saved = bitmap != null && WebUtils.saveBitmapToGallery(context, bitmap);
        report(saved ? 404 : 405);
    }

    @Override
    public void onError(int code, String message) {
        Log2.logError("ImageTool", "image download failed: " + code + " " + message);
        report(405);
    }

    void report(int what) {
        Handler handler = handlerWrapper.handler;
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }
}
