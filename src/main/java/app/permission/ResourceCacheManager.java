/*
 * Gates work on Android runtime permissions and checks whether a downloaded resource already sits
 * intact on disk. For permissions, requestPermissions either runs the granted callback at once or
 * launches PermissionActivity, first parking this instance in AppUtils.pendingRequest; runCallback
 * then runs the granted or denied callback and drops the references. For downloads,
 * prepareCacheFile must run first to derive two candidate files from the task's URL and cache
 * directory. The check and verify methods then compare those files with the task's expected size
 * and MD5.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.taobao.windvane.runtimepermission.PermissionActivity;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import download.DownloadCallback;
import download.request.DownloadTask;
import helper.DownloadHelper;
import listener.ListenerCallback;
import app.state.LoaderListener;
import util.file.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;

public final class ResourceCacheManager {
    // The fields serve two uses: a permission request (context, permissions,
    // granted/denied callbacks) or a download check (task, helper, files).
    public URL url;
    /**
     * Download use: File named by the hex MD5 of the URL. Permission use: Runnable run when
     * permission is granted.
     */
    public Object cacheFile;
    /**
     * Download use: File named after the URL's last path segment. Permission use: Runnable run
     * when permission is denied.
     */
    public Object namedFile;
    /**
     * DownloadTask in download use; String[] of permission names in permission use.
     */
    public Object request;
    /**
     * DownloadHelper in download use; in permission use, the Context that checks permissions and
     * starts PermissionActivity.
     */
    public Object helper;

    /**
     * All fields start null, so requestPermissions needs request, helper and cacheFile set first,
     * plus namedFile for the denied path below API 23.
     */
    public ResourceCacheManager() {}

    /**
     * z picks the granted Runnable (cacheFile) or the denied one (namedFile); a null Runnable is
     * skipped.
     */
    public final void runCallback(boolean z) {
        Runnable runnable;
        if (z) {
            runnable = (Runnable) this.cacheFile;
            if (runnable != null) {
                runnable.run();
            }
        } else {
            runnable = (Runnable) this.namedFile;
            if (runnable != null) {
                runnable.run();
            }
        }
        // Clearing the Context and both callbacks stops them being retained, and a second call
        // then runs nothing.
        this.helper = null;
        this.cacheFile = null;
        this.namedFile = null;
    }

    /**
     * On API 23 and above, missing permissions are resolved through PermissionActivity; below that
     * only the first permission is checked, and the granted or denied callback runs at once.
     */
    public final void requestPermissions() {
        if (Build.VERSION.SDK_INT >= 23) {
            Intent intent;
            int i = 0;
            String[] strArr;
            // Overlay permission is not granted through checkSelfPermission, so a lone overlay
            // request is tested with Settings.canDrawOverlays instead.
            if (((String[]) this.request).length == 1 && ((String[]) this.request)[0].equals("android.permission.SYSTEM_ALERT_WINDOW")) {
                if (!Settings.canDrawOverlays((Context) this.helper)) {
                    intent = new Intent();
                    intent.setClass((Context) this.helper, PermissionActivity.class);
                    // Starting an activity from a non-Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (!(this.helper instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    intent.putExtra("permissions", (String[]) this.request);
                    AppUtils.pendingRequest = this;
                    ((Context) this.helper).startActivity(intent);
                    return;
                }
                ((Runnable) this.cacheFile).run();
                return;
            }
            ArrayList arrayList = new ArrayList();
            strArr = (String[]) this.request;
            int length = strArr.length;
            while (i < length) {
                String str = strArr[i];
                try {
                    // A result other than 0 (PERMISSION_GRANTED) marks the permission as missing;
                    // if the check throws, the request is treated as granted.
                    if (ContextCompat.checkSelfPermission((Context) this.helper, str) != 0) {
                        arrayList.add(str);
                    }
                    i++;
                } catch (Throwable th) {
                    ((Runnable) this.cacheFile).run();
                    return;
                }
            }
            // With nothing missing, success runs without any UI; otherwise the full request array,
            // not only the missing names, is sent to the activity.
            if (arrayList.size() == 0) {
                ((Runnable) this.cacheFile).run();
                return;
            }
            intent = new Intent();
            intent.setClass((Context) this.helper, PermissionActivity.class);
            if (!(this.helper instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("permissions", (String[]) this.request);
            intent.putExtra("explain", (String) (Object) this.url);
            AppUtils.pendingRequest = this;
            ((Context) this.helper).startActivity(intent);
            return;
        } else if (ContextCompat.checkSelfPermission((Context) this.helper, ((String[]) this.request)[0]) == 0) {
            ((Runnable) this.cacheFile).run();
            return;
        } else {
            ((Runnable) this.namedFile).run();
            return;
        }
    }

    /**
     * Returns false when the task gives neither size nor MD5, or when the cache file is missing or
     * its length differs from a nonzero expected size, and true when no MD5 is set. With z set or
     * str empty, the file is hashed on disk and the listener is told before and after. Otherwise
     * the expected MD5 is only compared, ignoring case, with str, so the file is never read.
     * Example: size 0, md5 set, z false and str equal to md5 in upper case gives true.
     */
    public final boolean verifyCachedFile(LoaderListener loaderListener, boolean z, String str) {
        DownloadTask task = (DownloadTask) this.request;
        if (0 == task.file.size && TextUtils.isEmpty(task.file.md5)) {
            task.options.getClass();
            return false;
        }
        if (!((File) this.cacheFile).exists() || (0 != task.file.size && task.file.size != ((File) this.cacheFile).length())) {
            return false;
        }
        String md5 = task.file.md5;
        String absolutePath = ((File) this.cacheFile).getAbsolutePath();
        if (TextUtils.isEmpty(md5)) {
            return true;
        }
        boolean z2;
        if (z || TextUtils.isEmpty(str)) {
            // Human-readable file size reported to the listener
            String str2 = "";
            double d;
            StringBuilder stringBuilder;
            double doubleValue;
            try {
                File file = new File(absolutePath);
                if (file.exists() && file.isFile()) {
                    try (FileInputStream stream = new FileInputStream(file)) {
                        d = (double) stream.getChannel().size();
                    }
                    // Each step divides by 1024 and truncates to two decimals (scale 2,
                    // ROUND_DOWN): 512 bytes gives 512.0B, while 1536000 bytes gives 1500.0 KB,
                    // still at least 1024, so 1.46MB.
                    if (d < 1024.0d) {
                        stringBuilder = new StringBuilder();
                        stringBuilder.append(d);
                        stringBuilder.append("B");
                        str2 = stringBuilder.toString();
                    } else {
                        doubleValue = new BigDecimal(d / 1024.0d).setScale(2, 1).doubleValue();
                        if (doubleValue < 1024.0d) {
                            stringBuilder = new StringBuilder();
                            stringBuilder.append(doubleValue);
                            stringBuilder.append("KB");
                            str2 = stringBuilder.toString();
                        } else {
                            double megabytes = new BigDecimal(doubleValue / 1024.0d).setScale(2, 1).doubleValue();
                            if (megabytes < 1024.0d) {
                                stringBuilder = new StringBuilder();
                                stringBuilder.append(megabytes);
                                stringBuilder.append("MB");
                                str2 = stringBuilder.toString();
                            } else {
                                double gigabytes = new BigDecimal(megabytes / 1024.0d).setScale(2, 1).doubleValue();
                                stringBuilder = new StringBuilder();
                                stringBuilder.append(gigabytes);
                                stringBuilder.append("GB");
                                str2 = stringBuilder.toString();
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            DownloadCallback callback = loaderListener.callback;
            if (callback != null) {
                ((ListenerCallback) callback).listener.onStartFileMd5Valid(absolutePath, str2);
            }
            z2 = FileUtils.verifyMd5(md5, absolutePath);
            DownloadCallback finishCallback = loaderListener.callback;
            if (finishCallback != null) {
                ((ListenerCallback) finishCallback).listener.onFinishFileMd5(z2);
            }
        } else {
            z2 = md5.toLowerCase().equalsIgnoreCase(str);
        }
        return z2;
    }

    // -18: size mismatch, -15: MD5 mismatch, -14: cached file is valid
    public final int checkCacheStatus() {
        DownloadTask task = (DownloadTask) this.request;
        int i = 0;
        if (0 != task.file.size && task.file.size != ((File) this.cacheFile).length()) {
            i = -18;
        } else if (!FileUtils.verifyMd5(task.file.md5, ((File) this.cacheFile).getAbsolutePath())) {
            i = -15;
        } else {
            i = -14;
        }
        return i;
    }

    /**
     * Same size and MD5 rules as for the cache file, applied to the URL-named file, but with no
     * early false when the task has neither size nor MD5.
     */
    public final boolean isNamedFileValid() {
        DownloadTask task = (DownloadTask) this.request;
        return ((File) this.namedFile).exists() && ((0 == task.file.size || task.file.size == ((File) this.namedFile).length()) && FileUtils.verifyMd5(task.file.md5, ((File) this.namedFile).getAbsolutePath()));
    }

    public final boolean isCacheFileValid() {
        DownloadTask task = (DownloadTask) this.request;
        return !(0 == task.file.size && TextUtils.isEmpty(task.file.md5)) && ((File) this.cacheFile).exists() && ((0 == task.file.size || task.file.size == ((File) this.cacheFile).length()) && FileUtils.verifyMd5(task.file.md5, ((File) this.cacheFile).getAbsolutePath()));
    }

    /**
     * Runs only once, guarded by the null url; a malformed URL throws before url is set, so a
     * later call retries. Must precede the check and verify methods, which cast cacheFile and
     * namedFile to File.
     */
    public final void prepareCacheFile() throws MalformedURLException {
        if (this.url == null) {
            this.url = new URL(((DownloadTask) this.request).file.url);
            ((DownloadTask) this.request).file.getClass();
            String fileNameFromUrl = null;
            if (TextUtils.isEmpty(fileNameFromUrl)) {
                // Name taken from the URL path
                fileNameFromUrl = new File(this.url.getFile()).getName();
            }
            this.namedFile = new File(((DownloadTask) this.request).cacheDir, fileNameFromUrl);
            DownloadTask task = (DownloadTask) this.request;
            String str = task.cacheDir;
            String str2 = task.file.url;
            String str3 = "";
            try {
                // Hashing the full URL string gives each distinct URL its own file name in
                // cacheDir, and repeated downloads of one URL the same name.
                MessageDigest instance = MessageDigest.getInstance("MD5");
                instance.update(str2.getBytes());
                str3 = FileUtils.toHex(instance.digest());
            } catch (Throwable unused) {
            }
            this.cacheFile = new File(str, str3);
            // Creates the cache directory if absent and marks it writable before any download
            // writes there.
            if (!((File) this.cacheFile).getParentFile().exists()) {
                ((File) this.cacheFile).getParentFile().mkdirs();
            }
            if (!((File) this.cacheFile).getParentFile().canWrite()) {
                ((File) this.cacheFile).getParentFile().setWritable(true);
            }
            ((DownloadTask) this.request).options.getClass();
        }
    }

    /**
     * Download use: stores the task and wraps it in a DownloadHelper; the two files are derived
     * later by prepareCacheFile.
     */
    public ResourceCacheManager(DownloadTask task) {
        this.request = task;
        this.helper = new DownloadHelper(task);
    }
}
