// Stand-in for the Alibaba EMAS update SDK's com.taobao.update.adapter.Log (SDK not served).
package com.taobao.update.adapter;

public interface Log {
    void debug(String tag, String msg);

    void error(String tag, String msg, Throwable... throwables);
}
