// Stand-in for one piece (byte range) of a Taobao DLoader multi-piece download; length is its size
// in bytes (0 or less while still unknown).
package downloader;

public class DownloadPiece {
    public long length;

    public DownloadPiece(long length) {
        this.length = length;
    }
}
