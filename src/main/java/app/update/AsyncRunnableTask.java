/*
 * Runs a wrapped Runnable inside AsyncTask.doInBackground on a background thread. It reports no
 * progress and returns no result.
 */
package app.update;

import android.os.AsyncTask;

public final class AsyncRunnableTask extends AsyncTask<Void, Integer, Void> {
    public final Runnable runnable;

    public AsyncRunnableTask(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override // android.os.AsyncTask
    public final Void doInBackground(Void[] voidArr) {
        this.runnable.run();
        return null;
    }
}
