// Stand-in for Guava's MoreExecutors.ScheduledListeningDecorator.NeverSuccessfulListenableFutureTask (private,
// shrinker-renamed y_2): wraps a periodic Runnable; the future never succeeds, it fails when a run throws.
package com.google.common.util.concurrent;

import com.google.common.base.Preconditions;

public final class y_2 extends AbstractFuture<Void> implements Runnable {
    private final Runnable delegate;

    public y_2(Runnable delegate) {
        this.delegate = Preconditions.checkNotNull(delegate);
    }

    @Override
    public void run() {
        try {
            delegate.run();
        } catch (Throwable t) {
            setException(t);
            throw t;
        }
    }

    @Override
    protected String pendingToString() {
        return "task=[" + delegate + "]";
    }
}
