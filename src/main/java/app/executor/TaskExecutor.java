/*
 * Runs background tasks on one shared thread pool that submit builds on its first call.
 * getInstance hands out a single lazily made object, and submit, which locks on it, first drops
 * finished Futures from the futures map and then passes the runnable to the pool.
 */
package app.executor;

import app.webutil.Log2;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 异步任务线程池
 */
public final class TaskExecutor {

    public static TaskExecutor instance;
    public ThreadPoolExecutor executor = null;
    /**
     * Maps keys to task Futures in insertion order, so the first key is always the oldest entry
     * still held.
     */
    public final LinkedHashMap futures = new LinkedHashMap();

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                // The second check, made inside the class lock, stops two racing threads from both
                // creating an instance.
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    /**
     * 提交线程池任务
     * @param runnable Runner
     */
    public final synchronized void submit(Runnable runnable) {
        if (executor == null) {
            // Runs at most 12 tasks at once and ends idle threads after 500 ms. Further tasks wait in
            // a queue without bound, so none is refused.
            executor = new ThreadPoolExecutor(12, 12, 500L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
            // Lets even the core threads time out, so a pool left idle shrinks to no threads.
            executor.allowCoreThreadTimeOut(true);
        }
        // Rebuilds futures with only the entries whose Future is not done, keeping their order;
        // activeCount only sets the new map's starting capacity.
        if (futures.size() != 0) {
            int activeCount = executor.getActiveCount();
            LinkedHashMap tmpF = new LinkedHashMap(activeCount);
            Iterator iterator = futures.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry en = (Map.Entry) iterator.next();
                if (!(((Future) en.getValue()).isDone())) {
                    tmpF.put(en.getKey(), en.getValue());
                }
            }

            futures.clear();
            futures.putAll(tmpF);
        }
        if (!TextUtils.isEmpty(null)) {
            if (futures.size() == 4 && !futures.containsKey(null)) {
                int i = 0;
                Object firstKey = futures.keySet().toArray()[i];
                Object oldest = futures.remove((String) firstKey);
                if (oldest != null) {
                    ((Future) oldest).cancel(true);
                }
                Future future = executor.submit(runnable);
                futures.put(null, future);
            } else {
                Future f = (Future) futures.put(null, executor.submit(runnable));
                if (f != null) {
                    f.cancel(true);
                }
            }
            Log2.trace();
        } else {
            // execute gives back no Future, so this task is not put in futures and cannot be
            // cancelled through it.
            executor.execute(runnable);
        }
        executor.getActiveCount();
        Log2.trace();
    }

}
