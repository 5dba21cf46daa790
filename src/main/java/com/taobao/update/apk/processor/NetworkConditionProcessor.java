/*
 * Checks whether an update task may proceed when it has no APK path yet. The task fails if there
 * is no network, if its network condition is unmet, or if the store path lacks room for the
 * update. Otherwise it returns and leaves the task unchanged.
 */
package com.taobao.update.apk.processor;

import android.text.TextUtils;

import com.taobao.update.apk.UpdateTask;
import com.taobao.update.common.framework.Processor;
import com.taobao.update.common.utils.UpdateUtils;

import res.UpdateStrings;

public class NetworkConditionProcessor implements Processor<UpdateTask> {

    @Override
    public void execute(UpdateTask task) {

        // A non-empty apkPath skips every check, so such a task passes through as it is.
        if (!TextUtils.isEmpty(task.apkPath)) {
            return;
        }
        int networkType = UpdateUtils.getNetworkType();
        // Type 0 is treated as no connection and fails with -22 before the condition or space
        // checks run.
        if (networkType == 0) {
            task.success = false;
            task.errorCode = -22;
            task.errorMsg = UpdateUtils.getString(UpdateStrings.notice_update_err_nonetwork);
            return;
        }
        // Space is checked only when the network condition is met; otherwise control falls through
        // to the -23 failure below.
        if (!task.isNetworkConditionUnmet()) {
            String storePath = UpdateUtils.getStorePath(task.context);
            //大小未知时按100MB检查空间
            long size = task.updateData.size == 0 ? (long) 100 * 1024 * 1024 : task.updateData.size;
            //有空间
            if (UpdateUtils.hasEnoughSpace(storePath, size)) {
                return;
            }
            //没有空间
            task.success = false;
            task.errorCode = -21;
            task.errorMsg = UpdateUtils.getString(UpdateStrings.update_no_sdcard_space);
            return;
        }
        task.success = false;
        task.errorCode = -23;
        task.errorMsg = "不满足网络条件";
    }
}
