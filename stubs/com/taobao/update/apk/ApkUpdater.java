// Stand-in for the Alibaba EMAS update SDK's APK update pipeline (com.taobao.update.apk, SDK not
// served). It runs the project's own pieces in the SDK's order: check (UpdateBusiness, signed),
// NetworkConditionProcessor, RemindCountProcessor, the update prompt (UpdateNotifyListener),
// download (progress counted by the project's download.DownloadTask over the package's piece) with
// ApkDownloadListener callbacks, the MD5 check, the install prompt, install,
// RestartProcessor for a forced update, and the install-result report at the next start.
//
// The update server's "model" read here (this stand-in's format):
//   {"hasUpdate":true, "version":"2.0.0", "size":<bytes>, "info":"notes", "url":"<apk url>",
//    "md5":"<hex md5 of the apk>", "forceUpdate":false, "remindCount":3, "updateMode":2}
// An update is offered only when hasUpdate is true and version is newer than the running one. A
// package without an md5, or whose md5 does not match, is never installed.
package com.taobao.update.apk;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.update.adapter.Log;
import com.taobao.update.adapter.ThreadExecutor;
import com.taobao.update.adapter.UIToast;
import com.taobao.update.adapter.UserAction;
import com.taobao.update.apk.processor.NetworkConditionProcessor;
import com.taobao.update.apk.processor.ProcessorRegistry;
import com.taobao.update.apk.processor.RemindCountProcessor;
import com.taobao.update.apk.processor.RestartProcessor;
import com.taobao.update.common.dialog.CustomUpdateInfo;
import com.taobao.update.common.dialog.UpdateNotifyListener;
import com.taobao.update.common.framework.Processor;
import com.taobao.update.common.utils.UpdateUtils;
import com.taobao.update.datasource.UpdateBusiness;
import com.taobao.update.datasource.UpdateHistory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.decode.TaggedHolder;
import download.DownloadPiece;
import download.DownloadTask;
import downloader.DownloadInfo;
import downloader.DownloadListener;
import transfer.AppConfig;

import J.JsonObj;
import N.BooleanConverter;
import util.file.FileUtils;

public class ApkUpdater {
    private static final String TAG = "ApkUpdater";

    /** Hands a verified package to the system installer. */
    public interface Installer {
        void install(String apkPath);
    }

    public final Context context;
    public final UpdateBusiness business;
    public ThreadExecutor executor;
    public Log log;
    public UpdateNotifyListener updateNotifyListener;
    public UpdateNotifyListener installNotifyListener;
    public ApkDownloadListener downloadListener;
    public Installer installer;

    /** Tells the user why an update stopped (e.g. no network, no space). */
    public UIToast toast;

    private volatile boolean running;

    /** Passes each new percentage once (a finished piece reports the same 100 again). */
    static final class PercentListener implements DownloadListener {
        private final ApkDownloadListener target;
        private int last = -1;

        PercentListener(ApkDownloadListener target) {
            this.target = target;
        }

        @Override
        public synchronized void onDownloadProgress(int percent) {
            if (percent != last) {
                last = percent;
                target.onDownloadProgress(percent);
            }
        }
    }

    public ApkUpdater(Context context, UpdateBusiness business) {
        this.context = context.getApplicationContext();
        this.business = business;
    }

    /** Runs one check in the background; a check already running is not started twice. */
    public void check() {
        if (running) {
            return;
        }
        running = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    reportLastInstall();
                    runCheck();
                } catch (Throwable t) {
                    log.error(TAG, "update check failed", t);
                } finally {
                    running = false;
                }
            }
        });
    }

    private void runCheck() {
        JsonObj model = business.queryUpdateInfo();
        if (model == null || !Boolean.TRUE.equals(toBoolean(model.map.get("hasUpdate")))) {
            log.debug(TAG, "no update");
            return;
        }
        final MainUpdateData data = new MainUpdateData();
        data.version = string(model.map.get("version"));
        data.size = number(model.map.get("size"));
        data.remindCount = (int) number(model.map.get("remindCount"));
        if (!isNewer(data.version, com.taobao.update.datasource.UpdateUtils.getVersionName())) {
            log.debug(TAG, "offered version " + data.version + " is not newer");
            return;
        }
        final UpdateTask task = new UpdateTask();
        task.context = context;
        task.updateData = data;
        task.updateMode = (int) number(model.map.get("updateMode"));
        task.forceUpdate = Boolean.TRUE.equals(toBoolean(model.map.get("forceUpdate")));
        if (!runProcessor(NetworkConditionProcessor.class, task) || !runProcessor(RemindCountProcessor.class, task)) {
            return;
        }
        final String url = string(model.map.get("url"));
        final String md5 = string(model.map.get("md5"));
        final CustomUpdateInfo info = new CustomUpdateInfo(data.version, formatSize(data.size),
                string(model.map.get("info")), task.forceUpdate);
        updateNotifyListener.onNotify(null, info, new UserAction() {
            @Override
            public void onConfirm() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        download(task, info, url, md5);
                    }
                });
            }

            @Override
            public void onCancel() {
                log.debug(TAG, "update " + data.version + " declined");
            }

            @Override
            public String getConfirmText() {
                return null;
            }

            @Override
            public String getCancelText() {
                return null;
            }
        });
    }

    private boolean runProcessor(Class<? extends Processor> type, UpdateTask task) {
        ProcessorRegistry.createProcessor(type).execute(task);
        if (!task.success) {
            log.error(TAG, type.getSimpleName() + " stopped the update: " + task.errorCode + " " + task.errorMsg);
            // The reminder limit (-52) ends the update silently; other reasons are told.
            if (toast != null && task.errorCode != -52 && !TextUtils.isEmpty(task.errorMsg)) {
                toast.toast(task.errorMsg);
            }
        }
        return task.success;
    }

    private void download(final UpdateTask task, final CustomUpdateInfo info, String url, final String md5) {
        downloadListener.onPreDownload();
        File apk = new File(UpdateUtils.getStorePath(context), "update-" + task.updateData.version + ".apk");
        File tmp = new File(apk.getPath() + ".tmp");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            int code = conn.getResponseCode();
            if (code != 200) {
                downloadListener.onDownloadError(url, code, "HTTP " + code);
                return;
            }
            // The package is the download's one piece; download.DownloadTask turns the bytes read
            // into the percentage the ApkDownloadListener gets.
            long expected = conn.getContentLengthLong();
            DownloadPiece piece = new DownloadPiece(expected > 0 ? expected : task.updateData.size, 0);
            List<DownloadPiece> pieces = new ArrayList<>();
            pieces.add(piece);
            DownloadTask progress = new DownloadTask(new TaggedHolder(28, pieces, new DownloadInfo(url)), new PercentListener(downloadListener));
            long read = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    read += n;
                    progress.updateProgress(read);
                }
            }
            if (expected > 0 && read != expected) {
                tmp.delete();
                downloadListener.onDownloadError(url, -1, "incomplete package");
                return;
            }
            // 100 % in order before the finish callbacks; the completed piece's own (threaded)
            // report is then the same value and is dropped.
            progress.updateProgress(piece.length);
            progress.onPieceCompleted(new AppConfig(piece));
            if (!tmp.renameTo(apk)) {
                downloadListener.onDownloadError(url, -1, "cannot store package");
                return;
            }
        } catch (Exception e) {
            tmp.delete();
            downloadListener.onDownloadError(url, -1, String.valueOf(e.getMessage()));
            return;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        final String path = apk.getPath();
        downloadListener.onDownloadFinish(url, path);
        downloadListener.onStartFileMd5Valid(path, md5);
        // An empty md5 would pass FileUtils.verifyMd5, so a package without one is refused here.
        boolean valid = !TextUtils.isEmpty(md5) && FileUtils.verifyMd5(md5, path);
        downloadListener.onFinishFileMd5Valid(valid);
        if (!valid) {
            apk.delete();
            downloadListener.onDownloadError(url, -2, "md5 mismatch");
            return;
        }
        task.apkPath = path;
        installNotifyListener.onNotify(null, info, new UserAction() {
            @Override
            public void onConfirm() {
                UpdateHistory.recordInstall(context, com.taobao.update.datasource.UpdateUtils.getVersionName(), task.updateData.version, md5);
                installer.install(path);
                if (task.isForceUpdate()) {
                    ProcessorRegistry.createProcessor(RestartProcessor.class).execute(task);
                }
            }

            @Override
            public void onCancel() {
                log.debug(TAG, "install declined");
            }

            @Override
            public String getConfirmText() {
                return null;
            }

            @Override
            public String getCancelText() {
                return null;
            }
        });
    }

    /** After an install was started, the next start reports whether the new version is running. */
    private void reportLastInstall() {
        String target = UpdateHistory.getPendingVersion(context);
        if (TextUtils.isEmpty(target)) {
            return;
        }
        boolean success = target.equals(com.taobao.update.datasource.UpdateUtils.getVersionName());
        UpdateHistory.finishInstall(context, success);
        business.reportUpdateInfo(success);
    }

    /** True when offered is a higher dotted version than current (numeric parts compared). */
    public static boolean isNewer(String offered, String current) {
        if (TextUtils.isEmpty(offered)) {
            return false;
        }
        String[] a = offered.split("\\.");
        String[] b = TextUtils.isEmpty(current) ? new String[0] : current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? parsePart(a[i]) : 0;
            long y = i < b.length ? parsePart(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static long parsePart(String part) {
        int end = 0;
        while (end < part.length() && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Long.parseLong(part.substring(0, Math.min(end, 18)));
    }

    private static String formatSize(long bytes) {
        if (bytes <= 0) {
            return "";
        }
        return String.format(Locale.US, "%.1f MB", bytes / (1024.0 * 1024.0));
    }

    private static Boolean toBoolean(Object value) {
        try {
            return BooleanConverter.toBoolean(value);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String string(Object value) {
        return value == null ? "" : value.toString();
    }

    private static long number(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? 0 : Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
