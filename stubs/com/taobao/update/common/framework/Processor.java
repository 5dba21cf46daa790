// Stand-in for the Alibaba EMAS update SDK's com.taobao.update.common.framework.Processor (SDK not
// served): one step of the update pipeline; a step reports failure through the task's fields.
package com.taobao.update.common.framework;

public interface Processor<T> {
    void execute(T task);
}
