package threadpool;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 定长线程池
 */

public final class CommonPoolHolder {

    public static final String THREAD_POOL_NAME = "CommonThreadPool";

    static {
        new AtomicInteger(1);
    }
}
