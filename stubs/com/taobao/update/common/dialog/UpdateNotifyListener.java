// Stand-in for the Alibaba EMAS update SDK's com.taobao.update.common.dialog.UpdateNotifyListener (SDK
// not served): the app's hook that shows an update (or install) prompt for the SDK.
package com.taobao.update.common.dialog;

import android.app.Activity;

import com.taobao.update.adapter.UserAction;

public interface UpdateNotifyListener {
    void onNotify(Activity activity, CustomUpdateInfo updateInfo, UserAction action);
}
