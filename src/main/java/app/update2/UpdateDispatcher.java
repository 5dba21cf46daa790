package app.update2;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlaren.tv.wrapper.thirdparty.newtvsdk.NewTVSDKInit;
import com.taobao.update.adapter.UserAction;
import com.taobao.update.apk.ApkUpdater;
import com.taobao.update.common.dialog.CustomUpdateInfo;
import com.taobao.update.common.dialog.UpdateNotifyListener;
import com.taobao.update.common.framework.UpdateRuntime;
import com.taobao.update.datasource.UpdateBusiness;

import java.io.File;

import app.decode.TaggedHolder;
import app.task.CompatController;
import app.update.AsyncThreadExecutor;
import app.update.UIToastBase;
import app.update.UpdateLogger;

/**
 * The app's update manager ("EmasUpdateManager"): set up after privacy consent, it keeps the
 * activity the update dialogs are shown on, shows the update / install prompts the update SDK asks
 * for (deferring them until an activity is ready) and the download progress.
 */
public final class UpdateDispatcher {
    private static final String TAG = "EmasUpdate";

    public static final UpdateDispatcher instance = new UpdateDispatcher();
    /** Main-thread handler every dialog job is posted to. */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Application app;
    /** Activity of the main UI, set once the user has agreed (PrivacyConsent.onPrivacyAgreed). */
    public Activity activity;
    /** Last resumed activity, kept by ActivityTracker. */
    public Activity currentActivity;
    public boolean mainUiReady;
    public boolean browserShown;
    public Dialog updateDialog;
    public Dialog progressDialog;
    /** Request deferred until an activity is ready: 0 none, 1 full update, 2 patch, 3 install. */
    public int pendingMode;
    public CustomUpdateInfo pendingInfo;
    public UserAction pendingAction;
    /** Downloaded APK waiting to be installed, set by the update flow when the download is verified. */
    public String apkPath;

    /**
     * Update server settings: manifest meta-data emas_update_app_key, emas_update_app_secret and
     * (optional, else UpdateBusiness's default) emas_update_host; values set here before init win.
     * Without key and secret no check is made.
     */
    public String appKey;
    public String appSecret;
    public String host;
    /** The update SDK's pipeline, null until init found the settings. */
    public ApkUpdater updater;

    public void init(Application application) {
        // Once per Application (a new one, as in each Robolectric test, is set up again).
        if (application == null || app == application) {
            return;
        }
        app = application;
        application.registerActivityLifecycleCallbacks(new ActivityTracker(this));
        UpdateRuntime.init(application);
        Bundle meta = null;
        try {
            meta = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (meta != null) {
            appKey = appKey != null ? appKey : NewTVSDKInit.metaString(meta, "emas_update_app_key");
            appSecret = appSecret != null ? appSecret : NewTVSDKInit.metaString(meta, "emas_update_app_secret");
            host = host != null ? host : NewTVSDKInit.metaString(meta, "emas_update_host");
        }
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            Log.w(TAG, "update check not configured");
            return;
        }
        String channel = meta != null ? NewTVSDKInit.metaString(meta, "channel") : null;
        UpdateBusiness business = new UpdateBusiness(application, appKey, appSecret, channel == null ? "" : channel);
        if (host != null) {
            business.setHost(host);
        }
        final UpdateDispatcher manager = this;
        ApkUpdater apkUpdater = new ApkUpdater(application, business);
        apkUpdater.executor = new AsyncThreadExecutor();
        apkUpdater.log = new UpdateLogger();
        apkUpdater.toast = new UIToastBase() {
            @Override
            public void toast(String msg) {
                manager.postToUi(() -> manager.showMessage(1, msg));
            }
        };
        apkUpdater.updateNotifyListener = new UpdateNotifyListener() {
            @Override
            public void onNotify(Activity act, CustomUpdateInfo info, UserAction action) {
                dispatch(manager, 1, act, info, action);
            }
        };
        apkUpdater.installNotifyListener = new CompatController((Object) this);
        apkUpdater.downloadListener = new TaggedHolder(27, application, this);
        apkUpdater.installer = new ApkUpdater.Installer() {
            @Override
            public void install(String path) {
                apkPath = path;
                installPending(resolveActivity(currentActivity));
            }
        };
        updater = apkUpdater;
        apkUpdater.check();
    }

    public void onMainUiReady() {
        mainUiReady = true;
    }

    /**
     * Shows the prompt the update SDK asks for: mode 1 full update, 2 patch, 3 install the
     * downloaded package. Without a ready activity the request is kept and replayed by
     * UpdateTask(manager, 1).
     */
    public static void dispatch(UpdateDispatcher manager, int mode, Activity activity, CustomUpdateInfo info, UserAction action) {
        if (manager == null || action == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> dispatch(manager, mode, activity, info, action));
            return;
        }
        Activity target = manager.resolveActivity(activity);
        if (target == null || !(manager.mainUiReady || manager.browserShown)) {
            manager.pendingMode = mode;
            manager.pendingInfo = info;
            manager.pendingAction = action;
            return;
        }
        if (mode == 3) {
            manager.postToUi(new PendingUpdateDialog(manager, target, info, action, 0));
        } else {
            manager.postToUi(new UpdateDialogTask(manager, target, mode == 2, info, action));
        }
    }

    public static void handleNotify(UpdateDispatcher manager, int mode, Activity activity, CustomUpdateInfo info, UserAction action) {
        dispatch(manager, mode, activity, info, action);
    }

    public static boolean isActivityReady(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** The given activity if ready, else the main UI activity, else the last resumed one. */
    public Activity resolveActivity(Activity preferred) {
        if (isActivityReady(preferred)) {
            return preferred;
        }
        if (isActivityReady(activity)) {
            return activity;
        }
        return isActivityReady(currentActivity) ? currentActivity : null;
    }

    public void postToUi(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            Log.e(TAG, "dismiss dialog failed", e);
        }
    }

    /** Drops the hold on an activity whose dialogs are gone, so a finished activity is not kept. */
    public static void releaseActivity(Activity activity) {
        UpdateDispatcher manager = instance;
        if (activity != null && manager.activity == activity && !isActivityReady(activity)) {
            manager.activity = null;
        }
    }

    public void dismissProgress() {
        Dialog dialog = progressDialog;
        progressDialog = null;
        dismissDialog(dialog);
    }

    /** Shows or updates the download progress; -1 shows an indeterminate bar. */
    public void updateProgress(int progress, String message) {
        Dialog dialog = progressDialog;
        if (dialog == null || !dialog.isShowing()) {
            Activity owner = resolveActivity(currentActivity);
            if (owner == null) {
                return;
            }
            dialog = new Dialog(owner, R.style.Theme_Update_Dialog);
            dialog.setOwnerActivity(owner);
            dialog.setContentView(R.layout.layout_update_progress);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnDismissListener(new UpdateDismissListener(0, this, owner));
            prepareDialog(dialog);
            try {
                dialog.show();
            } catch (Exception e) {
                Log.e(TAG, "show progress dialog failed", e);
                return;
            }
            progressDialog = dialog;
        }
        ProgressBar bar = (ProgressBar) dialog.findViewById(R.id.update_progress_bar);
        TextView text = (TextView) dialog.findViewById(R.id.update_progress_text);
        if (bar != null) {
            bar.setIndeterminate(progress < 0);
            if (progress >= 0) {
                bar.setProgress(Math.min(progress, 100));
            }
        }
        if (text != null) {
            text.setText(message);
        }
    }

    /** Shows a short (0) or long (1) message to the user. */
    public void showMessage(int duration, String message) {
        Context context = app != null ? app : resolveActivity(currentActivity);
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(context, message, duration == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * Hands the downloaded package to the system installer, which checks its signature and asks
     * the user. Without a downloaded package nothing happens.
     */
    public void installPending(Context context) {
        Context ctx = context != null ? context : app;
        String path = apkPath;
        if (ctx == null || TextUtils.isEmpty(path) || !new File(path).isFile()) {
            Log.w(TAG, "no downloaded package to install");
            return;
        }
        File apk = new File(path);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = androidx.core.content.FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".update.fileprovider", apk);
        } else {
            uri = Uri.fromFile(apk);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            ctx.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "start installer failed", e);
        }
    }

    /** Old systems where the package cannot be installed automatically. */
    public static boolean isLowApi() {
        return Build.VERSION.SDK_INT < 21;
    }

    public static String valueOrDefault(String value, String defaultValue) {
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    /** Centres the dialog and keeps it focusable for the TV remote. */
    public static void prepareDialog(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
