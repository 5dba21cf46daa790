// Stand-in for the Alibaba EMAS update SDK's com.taobao.update.adapter.UIToast (SDK not served): how
// the SDK tells the user a short message, e.g. why an update stopped (no network, no space).
package com.taobao.update.adapter;

public interface UIToast {
    void toast(String msg);
}
