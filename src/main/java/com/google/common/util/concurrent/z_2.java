/*
 * Adapts a ScheduledExecutorService so that each scheduled task is first wrapped and then handed
 * to the delegate. Every method returns an x_2 that pairs the wrapper with the delegate's own
 * ScheduledFuture. The same delegate goes to the superclass and is also kept in b for the
 * scheduling calls.
 */
package com.google.common.util.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class z_2 extends w_2 implements ScheduledExecutorService {
    /**
     * Same instance given to the superclass constructor, kept here with its scheduled type so the
     * schedule methods can reach it.
     */
    public final ScheduledExecutorService b;

    public z_2(ScheduledExecutorService delegate2) {
        super(delegate2);
        this.b = delegate2;
    }

    @Override // java.util.concurrent.ScheduledExecutorService
    public final ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        TimeUnit timeUnit = unit;
        // Executors.callable turns the Runnable into a Callable that yields null, so both schedule
        // overloads use the C_2 wrapper.
        C_2 task = new C_2(Executors.callable(command, null));
        return new x_2(task, this.b.schedule(task, delay, timeUnit));
    }

    @Override // java.util.concurrent.ScheduledExecutorService
    public final <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
        TimeUnit timeUnit = unit;
        C_2 task = new C_2(callable);
        return new x_2(task, this.b.schedule(task, delay, timeUnit));
    }

    @Override // java.util.concurrent.ScheduledExecutorService
    public final ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        TimeUnit timeUnit = unit;
        // Periodic schedules wrap the Runnable in y_2 instead, and the delegate reruns this one
        // wrapper instance on each period.
        y_2 task = new y_2(command);
        return new x_2(task, this.b.scheduleAtFixedRate(task, initialDelay, period, timeUnit));
    }

    @Override // java.util.concurrent.ScheduledExecutorService
    public final ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
        TimeUnit timeUnit = unit;
        y_2 task = new y_2(command);
        return new x_2(task, this.b.scheduleWithFixedDelay(task, initialDelay, delay, timeUnit));
    }
}
