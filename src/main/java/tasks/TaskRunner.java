package tasks;

import app.executor.TaskExecutor;

/**
 * A background task that can be paused and begun again (MultiReceiver restarts the paused tasks of
 * a NetworkTaskGroup when the network returns), and the entry to the app's worker pool.
 */
public abstract class TaskRunner implements TaskItem, Runnable {

    public volatile TaskState state = TaskState.PENDING;

    // Runs a one-off job on the app's worker pool.
    public static void post(Runnable runnable) {
        TaskExecutor.getInstance().submit(runnable);
    }

    public boolean isComplete() {
        return state == TaskState.COMPLETE;
    }

    public boolean isCancelled() {
        return state == TaskState.CANCELLED;
    }

    // Drops partial work so the task can start over.
    public abstract void clear();

    public void begin() {
        state = TaskState.RUNNING;
        post(this);
    }
}
