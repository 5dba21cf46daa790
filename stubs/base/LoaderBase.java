// Stand-in for a library object pool base (like Glide's BaseKeyPool, renamed "base.LoaderBase"):
// get() reuses a pooled task or makes one with createTask(); offer() returns a task to the pool.
package base;

import java.util.ArrayDeque;
import java.util.Queue;

import task.LoaderTask;

public abstract class LoaderBase {
    private static final int MAX_SIZE = 20;

    private final Queue<LoaderTask> pool = new ArrayDeque<>(MAX_SIZE);

    public abstract LoaderTask createTask();

    public LoaderTask get() {
        LoaderTask task = pool.poll();
        return task != null ? task : createTask();
    }

    public void offer(LoaderTask task) {
        if (pool.size() < MAX_SIZE) {
            pool.offer(task);
        }
    }
}
