// Stand-in for the Taobao downloader SDK's (DLoader) callback that forwards MD5-check progress to
// the request's listener.
package listener;

import download.DownloadCallback;

public class ListenerCallback implements DownloadCallback {

    public interface Listener {
        void onStartFileMd5Valid(String filePath, String fileSize);

        void onFinishFileMd5(boolean valid);
    }

    public final Listener listener;

    public ListenerCallback(Listener listener) {
        this.listener = listener;
    }
}
