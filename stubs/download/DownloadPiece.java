// Stand-in for one request/piece of the Taobao DLoader downloader: length = its size in bytes (0 or
// less while unknown), timeout = the whole-piece timeout in ms (0 = none). Used by
// download.DownloadTask, transfer.AppConfig and app.http.HttpConnection.
package download;

public class DownloadPiece {
    public long length;
    public long timeout;

    public DownloadPiece(long length, long timeout) {
        this.length = length;
        this.timeout = timeout;
    }
}
