// Stand-in for Taobao APM's stage recorder interface (com.taobao.monitor.performance.IWXApmAdapter).
package com.taobao.monitor.performance;

public interface IWXApmAdapter {
    void onStart(String traceId);

    void onStage(String stage, long time);

    void addProperty(String name, Object value);

    void addStatistic(String name, double value);

    void onEnd();
}
