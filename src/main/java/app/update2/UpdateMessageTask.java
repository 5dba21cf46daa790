/*
 * Drives the dispatcher's progress and install steps from posted runnables. Each run reads the
 * Context and the dispatcher from the holder and performs the step chosen by kind. Completion
 * works as a chain: this task shows 100%, then posts UpdateTask mode 0, which closes the progress.
 */
package app.update2;

import android.content.Context;

import app.decode.TaggedHolder;

/**
 * holder.primary must be a Context and holder.secondary an UpdateDispatcher. kind 0 installs, 1
 * tells that the download started, 2 shows checking, any other shows 100% then closes progress.
 */
public final class UpdateMessageTask implements Runnable {
    public final int kind;
    public final TaggedHolder holder;

    public UpdateMessageTask(TaggedHolder holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        TaggedHolder th = this.holder;
        switch (kind) {
            case 0: {
                UpdateDispatcher mgr = (UpdateDispatcher) th.secondary;
                UpdateDispatcher inst = UpdateDispatcher.instance;
                // Progress is dismissed before installPending, so it does not stay over the
                // install step.
                mgr.dismissProgress();
                UpdateDispatcher mgr2 = (UpdateDispatcher) th.secondary;
                mgr2.installPending((Context) th.primary);
                return;
            }
            case 1: {
                UpdateDispatcher mgr = (UpdateDispatcher) th.secondary;
                // Posted by onPreDownload: the download starts (the failure text was shown here).
                String s = ((Context) th.primary).getString(R.string.update_download_started);
                UpdateDispatcher inst = UpdateDispatcher.instance;
                mgr.showMessage(0, s);
                return;
            }
            case 2: {
                UpdateDispatcher mgr = (UpdateDispatcher) th.secondary;
                String s = ((Context) th.primary).getString(R.string.update_checking);
                UpdateDispatcher inst = UpdateDispatcher.instance;
                // While checking, -1 is passed instead of a percentage from 0 to 100.
                mgr.updateProgress(-1, s);
                return;
            }
            default: {
                UpdateDispatcher mgr = (UpdateDispatcher) th.secondary;
                String s = ((Context) th.primary).getString(R.string.update_download_preparing);
                UpdateDispatcher inst = UpdateDispatcher.instance;
                // The bar is set to 100 first. The delayed UpdateTask mode 0 closes it 500 ms
                // later, so the full bar stays visible briefly.
                mgr.updateProgress(100, s);
                UpdateDispatcher mgr2 = (UpdateDispatcher) th.secondary;
                UpdateDispatcher.mainHandler.postDelayed(new UpdateTask(mgr2, 0), 500L);
                return;
            }
        }
    }
}
