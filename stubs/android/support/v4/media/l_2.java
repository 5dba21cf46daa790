// Stand-in for a shrinker-merged Runnable class (kind selects the job). Kind 11: a download piece
// has been completed (download.DownloadTask.onPieceCompleted) -> push the new overall percentage to
// the listener.
package android.support.v4.media;

public final class l_2 implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public l_2(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        switch (kind) {
            case 11:
                // first = DownloadTask, second = the completed transfer.AppConfig (already counted
                // in DownloadTask.downloaded): report the progress without a partial read.
                ((download.DownloadTask) first).updateProgress(0L);
                return;
            default:
                throw new IllegalStateException("unknown l_2 kind " + kind);
        }
    }
}
