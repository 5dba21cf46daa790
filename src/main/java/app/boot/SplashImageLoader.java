package app.boot;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the start (splash) image into the app's files after privacy consent, so a later start can
 * show it. The image URL is the manifest meta-data "splash_image_url"; without one nothing is
 * fetched. Runs on a worker thread (PrivacyConsent posts it through AppUtils.execute).
 */
public final class SplashImageLoader {
    private static final String TAG = "SplashImageLoader";
    public static final String META_IMAGE_URL = "splash_image_url";

    public static File getImageFile(Context context) {
        return new File(context.getFilesDir(), "splash_image");
    }

    public void load(Context context) {
        if (context == null) {
            return;
        }
        String url = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                url = info.metaData.getString(META_IMAGE_URL);
            }
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        File target = getImageFile(context);
        File tmp = new File(target.getPath() + ".tmp");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != 200) {
                return;
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            // Replaced only once complete, so a broken download never stands as the image.
            if (!tmp.renameTo(target)) {
                tmp.delete();
            }
        } catch (Exception e) {
            tmp.delete();
            Log.e(TAG, "load splash image failed: " + e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
