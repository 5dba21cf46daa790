// Stand-in for Taobao APM's adapter factory proxy: the APM SDK is not part of this app, so no
// adapter is created and app.monitor.ApmTracker records nothing.
package com.taobao.monitor.performance;

public final class APMAdapterFactoryProxy {
    private static final APMAdapterFactoryProxy INSTANCE = new APMAdapterFactoryProxy();

    private APMAdapterFactoryProxy() {
    }

    public static APMAdapterFactoryProxy instance() {
        return INSTANCE;
    }

    public IWXApmAdapter createApmAdapterByType(String type) {
        return null;
    }
}
