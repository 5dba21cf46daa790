package a;

import android.content.Context;

import app.decode.TaggedHolder;
import app.update2.R;
import app.update2.UpdateDispatcher;

/**
 * Download failed: closes the progress and tells the user. holder.primary must be a Context and
 * holder.secondary an UpdateDispatcher (as for UpdateMessageTask).
 */
public final class DownloadErrorTask implements Runnable {
    public final TaggedHolder holder;
    public final String message;
    public final int code;

    public DownloadErrorTask(TaggedHolder holder, String message, int code) {
        this.holder = holder;
        this.message = message;
        this.code = code;
    }

    @Override
    public final void run() {
        UpdateDispatcher mgr = (UpdateDispatcher) holder.secondary;
        Context context = (Context) holder.primary;
        mgr.dismissProgress();
        String text = message == null || message.length() == 0
                ? context.getString(R.string.update_download_failed)
                : context.getString(R.string.update_download_error, code, message);
        mgr.showMessage(1, text);
    }
}
