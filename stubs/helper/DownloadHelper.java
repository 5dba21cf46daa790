// Stand-in for the Taobao downloader SDK's (DLoader) helper bound to one download task.
package helper;

import download.request.DownloadTask;

public class DownloadHelper {

    public final DownloadTask task;

    public DownloadHelper(DownloadTask task) {
        this.task = task;
    }
}
