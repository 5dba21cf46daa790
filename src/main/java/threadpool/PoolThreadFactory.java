/*
 * Creates named threads for the pools. The kind passed to the constructor picks the name prefix,
 * and a per-factory counter numbers the threads. Kind 0 names common-pool threads, 1 web-request
 * threads and 2 scheduled threads; any other value gets the single-thread name.
 */
package threadpool;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池Thread工厂
 */

public final class PoolThreadFactory implements ThreadFactory {

    /**
     * 线程池种类
     */
    public final int mKind;
    /**
     * Starts at 1 for every kind. The atomic getAndIncrement gives each concurrent newThread call
     * a distinct number: #1, #2 and so on.
     */
    public final AtomicInteger mCount;

    /**
     * Every branch, including the default that covers kind 0, starts the counter at 1.
     */
    public PoolThreadFactory(int kind) {
        this.mKind = kind;
        switch (kind) {
            case 1:
                mCount = new AtomicInteger(1);
                return;
            case 2:
                mCount = new AtomicInteger(1);
                return;
            case 3:
                mCount = new AtomicInteger(1);
                return;
            default:
                mCount = new AtomicInteger(1);
        }
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread;
        StringBuilder sb;
        // Kind 3 and any unknown kind fall to the single-thread prefix, e.g. the first thread of
        // kind 3 is "SingleThreadPool(1 SingleThread) Thread #1".
        switch (mKind) {
            case 0:
                sb = new StringBuilder();
                thread = new Thread(runnable, sb.append("CommonThreadPool(5 FixedThreadPool) Thread #").append
                        (mCount.getAndIncrement()).toString());
                break;
            case 1:
                // WebRequestThreadPool(CachedThreadPool) Thread #1
                sb = new StringBuilder();
                thread = new Thread(runnable, sb.append("WebRequestThreadPool(CachedThreadPool) Thread #").append
                        (mCount.getAndIncrement()).toString());
                break;
            case 2:
                sb = new StringBuilder();
                thread = new Thread(runnable, sb.append("ScheduledThreadPool(1 ScheduledThreadPool) Thread #")
                        .append(mCount.getAndIncrement()).toString());
                break;
            default:
                sb = new StringBuilder();
                thread = new Thread(runnable, sb.append("SingleThreadPool(1 SingleThread) Thread #").append
                        (mCount.getAndIncrement()).toString());
                break;
        }
        return thread;
    }
}
