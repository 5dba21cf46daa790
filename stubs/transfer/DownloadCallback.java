// Stand-in for the Taobao DLoader transfer callback: progress of the piece being read and the
// completion of a whole piece.
package transfer;

public interface DownloadCallback {
    void updateProgress(long read);

    void onPieceCompleted(AppConfig piece);
}
