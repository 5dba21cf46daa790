/*
 * Holds the scheduled pool: a kind-2 factory naming threads "ScheduledThreadPool(1
 * ScheduledThreadPool) Thread #n", a scheduled executor field and a per-instance lock.
 */
package threadpool;

import java.util.concurrent.ScheduledExecutorService;

/**
 * 调度线程池
 */

public final class ScheduledPoolHolder {

    public static final String THREAD_POOL_NAME = "ScheduledThreadPool";

    /**
     * 线程池工厂
     */
    public static final PoolThreadFactory factory;

    static {
        factory = new PoolThreadFactory(2);
    }

    public ScheduledExecutorService scheduledExecutor;

    public final Object lock;

    public ScheduledPoolHolder() {
        lock = new Object();
    }
}
