/*
 * Holds the network-request pool: a kind-1 factory naming threads
 * "WebRequestThreadPool(CachedThreadPool) Thread #n", an executor field and a per-instance lock
 * object.
 */
package threadpool;

import java.util.concurrent.ExecutorService;

/**
 *  可缓存线程池  用于网络请求
 */
public final class HttpPoolHolder {

    public static final String THREAD_POOL_NAME = "HttpThreadPool";

    /**
     * 线程池工厂
     */
    public static final PoolThreadFactory factory;

    static {
        factory = new PoolThreadFactory(1); // factory(1) --> WebRequestThreadPool(CachedThreadPool)
    }

    public ExecutorService executor;

    /**
     * 动态线程锁
     */
    public final Object lock;

    public HttpPoolHolder() {
        lock = new Object();
    }
}
