/*
 * Holds only the name "SingleThreadPool" for the single-thread pool.
 */
package threadpool;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Single线程池
 */

public final class SinglePoolHolder {

    public static final String THREAD_POOL_NAME = "SingleThreadPool";

    static {
        new AtomicInteger(1);
    }
}
