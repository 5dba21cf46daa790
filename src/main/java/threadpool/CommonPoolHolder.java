/*
 * Holds the common pool: a kind-0 factory naming threads "CommonThreadPool(5 FixedThreadPool)
 * Thread #n", an executor field and a lock object.
 */
package threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 定长线程池
 */

public final class CommonPoolHolder {

    public static final String THREAD_POOL_NAME = "CommonThreadPool";

    public static final PoolThreadFactory factory = new PoolThreadFactory(0); // CommonThreadPool(5 FixedThreadPool)

    static {
        new AtomicInteger(1);
    }

    public ExecutorService executor;

    public final Object lock = new Object();
}
