package android.taobao.windvane.extra.core;

import android.content.Context;
import android.webkit.ValueCallback;

import app.webutil.Log2;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Unpacks a core archive for the set-up (bo_dec_cl): value = {archive path, target dir}. Only zip
 * archives can be unpacked here; a 7z core needs the UC SDK's native decoder and is refused.
 */
final class DecompressHandler implements ValueCallback<String[]> {
    final Context context;

    DecompressHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onReceiveValue(String[] paths) {
        if (paths == null || paths.length < 2) {
            return;
        }
        try (InputStream in = new FileInputStream(new File(paths[0]))) {
            fileutil.FileUtils.unzip(in, paths[1]);
        } catch (Exception e) {
            Log2.logError("WVCore", "decompress failed: " + paths[0], e);
        }
    }
}
