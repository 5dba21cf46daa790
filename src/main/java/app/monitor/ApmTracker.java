/*
 * Wraps an APM adapter obtained by type name and forwards trace start, stage timings, properties,
 * statistics and end events to it. Construction never throws, since any failure creating the
 * adapter is caught, and each method does nothing when the adapter is absent. Nothing here
 * enforces that start comes before the other calls.
 */
package app.monitor;

import com.taobao.monitor.performance.APMAdapterFactoryProxy;
import com.taobao.monitor.performance.IWXApmAdapter;

public final class ApmTracker {

    // Stays null when the adapter could not be created; every call is then skipped.
    public final IWXApmAdapter apmAdapter;

    public ApmTracker() {
        IWXApmAdapter adapter;
        // Catching Throwable rather than Exception means errors such as linkage failures also
        // leave a usable, inert tracker.
        try {
            APMAdapterFactoryProxy proxy = APMAdapterFactoryProxy.instance();
            adapter = proxy.createApmAdapterByType("WindVane.H5");
        } catch (Throwable t) {
            adapter = null;
        }
        apmAdapter = adapter;
    }

    public final void start(String traceId) {
        if (apmAdapter == null) {
            return;
        }
        apmAdapter.onStart(traceId);
    }

    public final void recordStage(String stageName, long duration) {
        if (apmAdapter == null) {
            return;
        }
        apmAdapter.onStage(stageName, duration);
    }

    public final void recordProperty(String name, Object value) {
        if (apmAdapter == null) {
            return;
        }
        apmAdapter.addProperty(name, value);
    }

    public final void recordStatistic(String name, double value) {
        if (apmAdapter == null) {
            return;
        }
        apmAdapter.addStatistic(name, value);
    }

    public final void end() {
        if (apmAdapter == null) {
            return;
        }
        apmAdapter.onEnd();
    }
}
