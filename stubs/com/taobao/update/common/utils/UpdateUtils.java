// Stand-in for the Alibaba EMAS update SDK's com.taobao.update.common.utils.UpdateUtils (SDK not
// served): network, storage, string and process helpers of the update steps.
package com.taobao.update.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.taobao.update.common.framework.UpdateRuntime;

import java.io.File;
import java.util.List;

public final class UpdateUtils {
    private UpdateUtils() {
    }

    /** 0 offline, 1 wifi or ethernet, 2 other (mobile) networks. */
    public static int getNetworkType() {
        Context context = UpdateRuntime.getContext();
        return context == null ? 0 : com.taobao.update.datasource.UpdateUtils.getNetworkState(context);
    }

    public static String getString(int resId) {
        Context context = UpdateRuntime.getContext();
        return context == null ? "" : context.getString(resId);
    }

    /** Directory the update package is downloaded to (app cache, "update"). */
    public static String getStorePath(Context context) {
        File dir = new File(context.getCacheDir(), "update");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static boolean hasEnoughSpace(String path, long size) {
        try {
            return new File(path).getUsableSpace() > size;
        } catch (Exception e) {
            return false;
        }
    }

    /** Kills the app's other processes (same uid), never this one. */
    public static void killChildProcesses(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        int myPid = Process.myPid();
        int myUid = Process.myUid();
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            if (p.uid == myUid && p.pid != myPid) {
                Process.killProcess(p.pid);
            }
        }
    }
}
