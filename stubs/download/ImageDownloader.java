// Stand-in for WindVane's HTTP connect manager as its image saving uses it (renamed
// "download.ImageDownloader"; WindVane is not served): fetches a URL with a plain GET and hands the
// body, or the failure, to a callback. download runs on the caller's thread (WebUtils.saveImage
// submits it to the task executor).
package download;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloader {
    public static ImageDownloader instance;

    /** What a download ends with. */
    public interface Callback {
        void onFinish(byte[] data);

        /** code: the HTTP status, or -1 when no answer came. */
        void onError(int code, String message);
    }

    public void download(String url, Callback callback) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setInstanceFollowRedirects(true);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                callback.onError(code, "HTTP " + code);
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
            }
            callback.onFinish(body.toByteArray());
        } catch (IOException | RuntimeException e) {
            callback.onError(-1, String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
