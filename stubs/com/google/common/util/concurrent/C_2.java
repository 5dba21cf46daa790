// Stand-in for Guava's TrustedListenableFutureTask (package-private, shrinker-renamed C_2): a RunnableFuture that
// runs a Callable once and completes Guava's AbstractFuture with its result or exception.
package com.google.common.util.concurrent;

import com.google.common.base.Preconditions;

import java.util.concurrent.Callable;
import java.util.concurrent.RunnableFuture;

public final class C_2<V> extends AbstractFuture<V> implements RunnableFuture<V> {
    private final Callable<V> callable;

    public C_2(Callable<V> callable) {
        this.callable = Preconditions.checkNotNull(callable);
    }

    @Override
    public void run() {
        if (isDone()) {
            // Cancelled (or otherwise completed) before it ran.
            return;
        }
        try {
            set(callable.call());
        } catch (Throwable t) {
            setException(t);
        }
    }

    @Override
    protected String pendingToString() {
        return "task=[" + callable + "]";
    }
}
