// Stand-in for Guava's MoreExecutors.ScheduledListeningDecorator.ListenableScheduledTask (private, shrinker-renamed
// x_2): the listenable task paired with the delegate's ScheduledFuture; cancel cancels both, delay/order come from
// the ScheduledFuture.
package com.google.common.util.concurrent;

import java.util.concurrent.Delayed;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class x_2<V> extends ForwardingListenableFuture.SimpleForwardingListenableFuture<V>
        implements ListenableScheduledFuture<V> {
    private final ScheduledFuture<?> scheduledDelegate;

    public x_2(ListenableFuture<V> listenableDelegate, ScheduledFuture<?> scheduledDelegate) {
        super(listenableDelegate);
        this.scheduledDelegate = scheduledDelegate;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        boolean cancelled = super.cancel(mayInterruptIfRunning);
        if (cancelled) {
            // Also stop the delegate from running (or re-running) the task.
            scheduledDelegate.cancel(mayInterruptIfRunning);
        }
        return cancelled;
    }

    @Override
    public long getDelay(TimeUnit unit) {
        return scheduledDelegate.getDelay(unit);
    }

    @Override
    public int compareTo(Delayed other) {
        return scheduledDelegate.compareTo(other);
    }
}
