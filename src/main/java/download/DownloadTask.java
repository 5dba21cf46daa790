/*
 * Tracks progress for one download and reports it as a percentage. The total size is worked out
 * lazily from the task's piece list. Each completed piece adds its length to the downloaded count
 * and starts a notification on a new thread. Both callbacks are synchronized, so downloaded and
 * totalLength change under the same lock.
 */
package download;

import android.support.v4.media.l_2;

import app.decode.TaggedHolder;
import app.support.MainThreadTask;

import downloader.DownloadInfo;
import downloader.DownloadListener;
import download.DownloadPiece;

import transfer.AppConfig;
import transfer.DownloadCallback;

import java.util.List;

import storage.FileWriter2;

public final class DownloadTask implements DownloadCallback {

    public final TaggedHolder taskInfo;

    /**
     * Bytes from pieces that have fully completed; onPieceCompleted adds to it.
     */
    public long downloaded;
    /**
     * Zero means the total is not known yet, and no progress is reported until it is.
     */
    public long totalLength;
    public final DownloadListener listener;
    public final FileWriter2 writer;


    public DownloadTask(TaggedHolder taskInfo, DownloadListener listener) {

        this.taskInfo = taskInfo;
        this.listener = listener;

        writer = new FileWriter2(((DownloadInfo) taskInfo.secondary).url, taskInfo, listener);

    }


    @Override
    public synchronized void updateProgress(long read) {

        // The total is summed only once. If any piece has a length of 0 or less, the method
        // returns before storing a total, so the next call tries again.
        if (0 == totalLength) {
            long total = 0;
            for (DownloadPiece piece : ((List<DownloadPiece>) taskInfo.primary)) {
                if (piece.length > 0)
                    total += piece.length;
                else
                    return;
            }
            totalLength = total;
        }
        if (0 == totalLength) {
            return;
        }

        if (listener != null) {
            // The percentage counts bytes in finished pieces plus bytes read in the current one.
            // Example: downloaded 400, read 100, total 1000 gives 50. The multiplication by 100L
            // is done in long arithmetic before dividing.
            int p = (int) (100L * (downloaded + read) / totalLength);
            // The value is capped at 100 whenever downloaded plus read is larger than the total.
            if (p > 100) {
                p = 100;
            }
            listener.onDownloadProgress(p);
        }

    }

    @Override
    public synchronized void onPieceCompleted(AppConfig piece) {

        // The count is updated before the listener check, so it stays right even when nobody
        // listens.
        downloaded += piece.piece.length;

        if (listener == null) {
            return;
        }

        l_2 notifyTask = new l_2(11, this, piece);
        Thread thread = new Thread(new MainThreadTask(6, notifyTask));
        thread.start();

    }

}
