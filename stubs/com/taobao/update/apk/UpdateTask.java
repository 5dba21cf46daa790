// Stand-in for the Alibaba EMAS update SDK's com.taobao.update.apk.UpdateTask (SDK not served): the
// state one update run carries through its processors; a processor that fails sets success=false
// with an error code and message.
package com.taobao.update.apk;

import android.content.Context;

public class UpdateTask {
    public Context context;
    public MainUpdateData updateData;
    /** 2 limits how often the dialog is shown per version (remindCount). */
    public int updateMode;
    public boolean forceUpdate;
    /** The network the update may download on is not available. */
    public boolean networkConditionUnmet;
    public String apkPath;
    public boolean success = true;
    public int errorCode;
    public String errorMsg;

    public boolean isNetworkConditionUnmet() {
        return networkConditionUnmet;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }
}
