// Stand-in for the Alibaba EMAS update SDK's com.taobao.update.adapter.UIConfirm (SDK not served). Its members
// are not used by this app (the app shows its own dialogs through UpdateNotifyListener), so none are declared.
package com.taobao.update.adapter;

public interface UIConfirm {
}
