/*
 * Implements the update library's ThreadExecutor by starting a new AsyncRunnableTask for each
 * runnable, using AsyncTask's default serial executor.
 */
package app.update;

import com.taobao.update.adapter.ThreadExecutor;

public final class AsyncThreadExecutor implements ThreadExecutor {
    @Override
    public final void execute(Runnable runnable) {
        new AsyncRunnableTask(runnable).execute(new Void[0]);
    }
}
