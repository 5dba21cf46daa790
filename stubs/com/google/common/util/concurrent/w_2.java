// Stand-in for Guava's MoreExecutors.ListeningDecorator (private, shrinker-renamed w_2): an ExecutorService that
// passes lifecycle and execution to a delegate; submit() comes from AbstractListeningExecutorService (ListenableFuture).
package com.google.common.util.concurrent;

import com.google.common.base.Preconditions;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class w_2 extends AbstractListeningExecutorService {
    private final ExecutorService delegate;

    public w_2(ExecutorService delegate) {
        this.delegate = Preconditions.checkNotNull(delegate);
    }

    @Override
    public final boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return delegate.awaitTermination(timeout, unit);
    }

    @Override
    public final boolean isShutdown() {
        return delegate.isShutdown();
    }

    @Override
    public final boolean isTerminated() {
        return delegate.isTerminated();
    }

    @Override
    public final void shutdown() {
        delegate.shutdown();
    }

    @Override
    public final List<Runnable> shutdownNow() {
        return delegate.shutdownNow();
    }

    @Override
    public final void execute(Runnable command) {
        delegate.execute(command);
    }
}
