/*
 * Formats the download percentage into a localized message, using the Context in holder.primary.
 * It passes the percentage and the message to the UpdateDispatcher in holder.secondary.
 */
package app.update2;

import android.content.Context;

import app.decode.TaggedHolder;

public final class ProgressMessageTask implements Runnable {
    public final TaggedHolder holder;
    public final int progress;

    public ProgressMessageTask(TaggedHolder holder, int progress) {
        this.holder = holder;
        this.progress = progress;
    }

    @Override
    public final void run() {
        TaggedHolder th = this.holder;
        UpdateDispatcher mgr = (UpdateDispatcher) th.secondary;
        // The percentage fills the string's format argument, e.g. progress 42 is substituted as
        // 42.
        String msg = ((Context) th.primary).getString(R.string.update_download_progress, new Object[]{this.progress});
        UpdateDispatcher inst = UpdateDispatcher.instance;
        mgr.updateProgress(this.progress, msg);
    }
}
