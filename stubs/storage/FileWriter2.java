// Stand-in for the Taobao DLoader file writer of one download task: it keeps the source URL, the
// task description (TaggedHolder: primary = List<DownloadPiece>, secondary = DownloadInfo) and the
// listener that gets the progress.
package storage;

import app.decode.TaggedHolder;
import downloader.DownloadListener;

public class FileWriter2 {
    public final String url;
    public final TaggedHolder taskInfo;
    public final DownloadListener listener;

    public FileWriter2(String url, TaggedHolder taskInfo, DownloadListener listener) {
        this.url = url;
        this.taskInfo = taskInfo;
        this.listener = listener;
    }
}
