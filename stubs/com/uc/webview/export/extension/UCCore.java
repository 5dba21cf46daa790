// Stand-in for the UC web core SDK's UCCore (not served): setup(...) starts a stand-in set-up
// task (see utility.SetupTask); the core's global parameter and log switch are kept; the extract
// directories are the app-private dirs the UC SDK would use. No UC player can be downloaded.
package com.uc.webview.export.extension;

import android.content.Context;
import android.text.TextUtils;

import com.uc.webview.export.utility.SetupTask;

import java.io.File;
import java.util.concurrent.Callable;

public class UCCore {
    public static volatile String param;
    public static volatile boolean printLog;

    public static SetupTask setup(String key, Object value) {
        return new SetupTask().setup(key, value);
    }

    public static void setParam(String value) {
        param = value;
    }

    public static void setPrintLog(boolean enabled) {
        printLog = enabled;
    }

    public static String getExtractRootDirPath(Context context) {
        return new File(context.getDir("ucmsdk", Context.MODE_PRIVATE), "decompresses").getAbsolutePath();
    }

    public static String getExtractDirPath(Context context, String zipPath) {
        String name = zipPath == null ? "0" : Integer.toHexString(zipPath.hashCode());
        return new File(getExtractRootDirPath(context), name).getAbsolutePath();
    }

    public static void updateUCPlayer(Context context, String url, Callable<Boolean> downloadChecker) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("no UC player url");
        }
        throw new UnsupportedOperationException("the UC player cannot be downloaded: no UC core");
    }
}
