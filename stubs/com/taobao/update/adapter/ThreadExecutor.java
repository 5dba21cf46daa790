// Stand-in for the Alibaba EMAS update SDK's com.taobao.update.adapter.ThreadExecutor (SDK not served).
package com.taobao.update.adapter;

public interface ThreadExecutor {
    void execute(Runnable runnable);
}
