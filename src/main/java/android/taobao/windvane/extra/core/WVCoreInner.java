/*
 * Starts the UC WebView core for this app. init records the so-path state and calls initUCCore,
 * which checks the keys and context, claims initStarted and picks a download URL by CPU width and
 * build type. startUcCore then skips sandbox and GPU processes, computes the multi-process
 * policies and hands off to setupUcTask. setupUcTask picks a bundled thick, bundled thin 7z,
 * external or downloaded core, chains the shared setup keys and callbacks, and starts the task.
 * When the core type becomes 3, onUcmCoreSwitched marks the SDK as supported, notifies listeners
 * and requests a player update; the public fields carry this state between the steps.
 */
package android.taobao.windvane.extra.core;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.taobao.windvane.extra.uc.UcCorePathProvider;
import android.taobao.windvane.extra.uc.UcServiceWorkerClient;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;

import androidx.annotation.Keep;

import app.decode.TaggedHolder;
import app.media.EventDispatcher;
import app.permission.AppUtils;
import app.webutil.ConfigStorage;
import app.webutil.Log2;
import app.webutil.RuntimeFlags;
import app.webutil.WebUtils;
import bridge.jspatch.JsPatchUtil;
import corehooks.CoreReadyNotifier;
import monitor.CoreMonitor;
import options.OptionsRegistry;
import r.StorageUtils;
import wvconfig.AppContextHolder;
import wvconfig.GlobalConfig;
import wvconfig.ProcessPolicyConfig;
import wvconfig.ServiceManager;
import wvconfig.SharedCoreParams;

import com.taobao.uc.UCSoSettings;
import com.uc.webview.export.ServiceWorkerController;
import com.uc.webview.export.WebView;
import com.uc.webview.export.business.BusinessWrapper;
import com.uc.webview.export.extension.UCCore;
import com.uc.webview.export.utility.SetupTask;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

class WVCoreInner {
    /**
     * Read once when the class loads; onUcmCoreSwitched passes it to UCCore.updateUCPlayer.
     */
    public static final String playerUrl = UCSoSettings.getInstance().UC_PLAYER_URL;
    /**
     * Created lazily by getInstance under the class lock.
     */
    public static WVCoreInner instance = null;
    /**
     * Empty until initUCCore picks a URL; setupDownloadCore uses it as the update URL, and
     * setupUcTask logs it.
     */
    public String coreUrl = "";
    /**
     * Stays -1 until onUcmCoreSwitched sets it to 0 once the core type reaches 3.
     */
    public int coreType = -1;
    /**
     * Set by initMultiProcessPolicy to 0, 1 or 2 and passed to setup as gpu_process_mode.
     */
    public int gpuMultiPolicy = 0;
    /**
     * Claimed by compareAndSet in initUCCore so only one caller runs setup; it goes back to false
     * only when startUcCore throws, which lets a later call retry.
     */
    public final AtomicBoolean initStarted = new AtomicBoolean(false);
    /**
     * Written by startUcCore, setupUcTask and resetInitSuccess with the latest setup outcome.
     */
    public final AtomicBoolean initSuccess = new AtomicBoolean(false);
    /**
     * Becomes true only in onUcmCoreSwitched, and isUcCoreReady also requires it.
     */
    public boolean ucSdkSupported = false;
    /**
     * Becomes true after a service worker attempt that doesn't throw, so initServiceWorker does
     * its work at most once after success.
     */
    public boolean serviceWorkerSet = false;

    // -1: not set, 2: set by init, 1/0: result of the so path injection
    public int soPathState = -1;
    /**
     * Mapped to app_st_o in setupThickCore: 1 when true, otherwise 2.
     */
    public boolean soLoadOption = false;
    /**
     * Set by initMultiProcessPolicy (0 off, 1 or 2 by config and isolate checks) and passed as
     * webview_multi_process.
     */
    public int webMultiPolicy = 0;

    public WVCoreInner() {
    }

    /**
     * Double-checked creation: the second null test inside the lock keeps two racing threads from
     * both creating an instance.
     */
    public static WVCoreInner getInstance() {
        if (instance == null) {
            synchronized (WVCoreInner.class) {
                if (instance == null) {
                    instance = new WVCoreInner();
                }
            }
        }
        return instance;
    }

    /**
     * Moves the state to 2 only from -1, so a 0 or 1 left by an earlier injection in
     * setupThickCore is kept.
     */
    public final boolean init(Application application) {
        if (this.soPathState == -1) {
            this.soPathState = 2;
        }
        return initUCCore(application);
    }

    @Keep
    private boolean initUCCore(Context context) {
        com.google.android.exoplayer2.trackselection.c_2.b();
        // Missing keys are reported before a missing context; both exits return false without
        // touching initStarted, so a later call can still proceed.
        if (OptionsRegistry.getInstance().getParams().ucKeys == null) {
            new AndroidRuntimeException("WVCore: can not init uc core for uc key is null").printStackTrace();
            return false;
        } else if (context == null) {
            new AndroidRuntimeException("WVCore: can not init uc core for context is null").printStackTrace();
            return false;
        } else if (this.initStarted.compareAndSet(false, true)) {
            Log2.log("init uc core");
            boolean is64 = CpuArch.is64Bit();
            // A 32-bit x86 device returns true after setting the debug x86 URL but never starts a
            // core, so initSuccess stays false.
            if (!is64 && CpuArch.isX86()) {
                this.coreUrl = UCSoSettings.getInstance().UC_CORE_URL_DEBUG_X86;
                Log2.log("x86 arch, need not init uc core");
                return true;
            }
            // For example, a 64-bit non-debuggable build gets UC_CORE_URL_64 and a 32-bit
            // debuggable one gets UC_CORE_URL_DEBUG_32.
            if (WebUtils.isAppDebuggable()) {
                UCSoSettings instance2 = UCSoSettings.getInstance();
                this.coreUrl = is64 ? instance2.UC_CORE_URL_DEBUG_64 : instance2.UC_CORE_URL_DEBUG_32;
                Log2.log("use 3.0 debug core, use 64bit = [" + is64 + "]");
            } else {
                Log2.log("use 3.0 release core, use 64bit = [" + is64 + "]");
                this.coreUrl = is64 ? UCSoSettings.getInstance().UC_CORE_URL_64 : UCSoSettings.getInstance().UC_CORE_URL_32;
            }
            try {
                boolean startUcCore = startUcCore(context, OptionsRegistry.getInstance().getParams().ucKeys);
                this.initSuccess.set(startUcCore);
                return startUcCore;
            } catch (Throwable unused) {
                this.initStarted.set(false);
                return false;
            }
        } else {
            Log2.isLogEnabled();
            return true;
        }
    }

    public static boolean isUcSdkSupported(WVCoreInner inner) {
        return inner.ucSdkSupported;
    }

    public static void setUcSdkSupported(WVCoreInner inner, boolean supported) {
        inner.ucSdkSupported = supported;
    }

    public static int coreTypeOf(WVCoreInner inner) {
        return inner.coreType;
    }

    public static void setCoreType(WVCoreInner inner, int coreType) {
        inner.coreType = coreType;
    }

    public static void checkInstance(WVCoreInner inner) {
        // Nothing to do.
    }

    public static boolean isInMainProcess(WVCoreInner inner) {
        return isMainProcess();
    }

    /**
     * Stored under WindVane/UC_PATH; setupThin7zCore reads this key back as the old dex path.
     */
    public static void saveDexPath(WVCoreInner inner, String dexPath) {
        Log2.log("save dex path:[" + dexPath + "]");
        ConfigStorage.putString("WindVane", "UC_PATH", dexPath);
    }

    /**
     * Both must hold: the SDK must be marked as supported by the switch callback, and the live
     * WebView core type must be 3.
     */
    public final boolean isUcCoreReady() {
        return this.ucSdkSupported && WebView.getCoreType() == 3;
    }

    public static void resetInitSuccess(WVCoreInner inner) {
        inner.initSuccess.set(false);
    }

    public static String getExtractDir(Context context, String path) {
        return UCCore.getExtractDirPath(context, path);
    }

    public static String extractRootDir(Context context) {
        return UCCore.getExtractRootDirPath(context);
    }

    /**
     * Sends shared-core options to UCCore as one "JSON_CMD"-prefixed JSON string. It runs only
     * when either the common config is enabled with params present or the param is forced, and the
     * app is a host or guest app.
     */
    public static void setUcParam(String coreFilePath) {
        SharedCoreParams params = JsPatchUtil.getInstance().sharedCoreParams;
        if ((ServiceManager.COMMON_CONFIG.enabled && params != null || AppContextHolder.getInstance().isUcParamForced())
                && (SharedCoreParams.isHostApp() || SharedCoreParams.isGuestApp())) {
            try {
                JSONObject json = new JSONObject();
                // A host app with no load policy, and with the runtime flag off, gets the default
                // policy and useTaoWm "1"; both are written into the JSON below.
                if (SharedCoreParams.isHostApp() && TextUtils.isEmpty(params.loadPolicy) && !RuntimeFlags.isEnabled()) {
                    params.loadPolicy = "sc_lshco";
                    params.useTaoWm = "1";
                }
                if (!TextUtils.isEmpty(params.useTaoWm)) {
                    json.put("sc_ustwm", params.useTaoWm);
                }
                if (SharedCoreParams.isHostApp() && params.hasHostParams()) {
                    json.put("sc_ta_fp", params.taFingerprint);
                    json.put("sc_cpy", params.copyMode);
                    json.put("sc_hucmv", params.hostUcmVersion);
                    json.put("sc_udst", params.updateStrategy);
                    if (!TextUtils.isEmpty(coreFilePath)) {
                        json.put("sc_cd_fp", coreFilePath);
                    }
                }
                // When host and tao params both apply, sc_ta_fp is put twice with the same value;
                // JSONObject.put replaces the earlier entry.
                if (params.hasTaoParams()) {
                    json.put("sc_ta_fp", params.taFingerprint);
                    json.put("sc_taucmv", params.taoUcmVersion);
                    json.put("sc_ldpl", params.loadPolicy);
                    json.put("sc_pkgl", params.packageList);
                }
                // For example, if only useTaoWm "1" is set, the string sent is
                // JSON_CMD{"sc_ustwm":"1"}.
                String param = "JSON_CMD" + json.toString();
                Log2.isLogEnabled();
                UCCore.setParam(param);
            } catch (Throwable th) {
                Log2.logError("WVCore", "failed to setup uc param", th);
            }
        } else {
            Log2.logWarning("WVCore", "not taobao, or shared core disabled by config, or uc param is empty.");
        }
    }

    /**
     * Returns the setup-start result and mirrors it into initSuccess. Exceptions give false, while
     * Errors reach initUCCore's Throwable handler.
     */
    public final boolean startUcCore(Context context, String[] strArr) {
        AtomicBoolean atomicBoolean = this.initSuccess;
        if (WebUtils.isAppDebuggable()) {
            UCCore.setPrintLog(true);
        }
        try {
            // Passed to setupUcTask, where it becomes the log_conf value.
            Object[] objArr = {Boolean.TRUE, Boolean.FALSE, new JsCallTask(this), "[all]", "[all]"};
            // The value from c_2.i is compared against the package name with the
            // sandboxed-privilege, sandboxed and gpu process suffixes; any match returns false
            // before any policy or setup work.
            if (TextUtils.equals(com.google.android.exoplayer2.trackselection.c_2.i(context), context.getPackageName() + ":sandboxed_privilege_process0") || TextUtils.equals(com.google.android.exoplayer2.trackselection.c_2.i(context), context.getPackageName() + ":sandboxed_process0") || TextUtils.equals(com.google.android.exoplayer2.trackselection.c_2.i(context), context.getPackageName() + ":gpu_process")) {
                atomicBoolean.set(false);
                return false;
            }
            // Must run before setupUcTask, which reads webMultiPolicy and gpuMultiPolicy from the
            // fields this sets.
            initMultiProcessPolicy(context);
            boolean task = setupUcTask(strArr, context, objArr);
            atomicBoolean.set(task);
            return task;
        } catch (Exception unused) {
            atomicBoolean.set(false);
            return false;
        }
    }

    /**
     * Core source order: a bundled core file on disk wins (thick, thin, or otherwise the overseas
     * thin variant by UC_CORE_TYPE). Otherwise a download is used when no usable external path
     * exists, and an external core is the last choice.
     */
    public final boolean setupUcTask(String[] strArr, Context context, Object[] objArr) {
        SetupTask task;
        // Affects only the log text, not which core is set up.
        boolean equals = TextUtils.equals("true", UCSoSettings.getInstance().UC_DEBUGGABLE);
        if (new File(UcCorePathProvider.getInstance().getCoreFilePath(context)).exists()) {
            if (TextUtils.equals("thick", UCSoSettings.getInstance().UC_CORE_TYPE)) {
                StringBuilder sb = new StringBuilder("当前内置厚集成、");
                sb.append(equals ? "" : "不");
                sb.append("可调试内核");
                Log2.log(sb.toString());
                task = setupThickCore(context);
            } else if (TextUtils.equals("thin", UCSoSettings.getInstance().UC_CORE_TYPE)) {
                StringBuilder sb2 = new StringBuilder("当前内置薄集成、");
                sb2.append(equals ? "" : "不");
                sb2.append("可调试内核");
                Log2.log(sb2.toString());
                task = setupThin7zCore(context);
            } else {
                StringBuilder sb3 = new StringBuilder("当前内置海外薄集成、");
                sb3.append(equals ? "" : "不");
                sb3.append("可调试内核");
                Log2.log(sb3.toString());
                task = setupThin7zCore(context);
            }
        } else if (context == null || TextUtils.isEmpty(PlayerControlTask.getInstance().externalCorePath) || !new File(PlayerControlTask.getInstance().externalCorePath).exists()) {
            // The download task is built first; the branches below only log which variant it is
            // and the URL in coreUrl.
            task = setupDownloadCore(context);
            if (TextUtils.equals("thick", UCSoSettings.getInstance().UC_CORE_TYPE)) {
                StringBuilder sb4 = new StringBuilder("当前下载厚集成、");
                sb4.append(equals ? "" : "不");
                sb4.append("可调试内核");
                Log2.log(sb4.toString());
            } else if (TextUtils.equals("thin", UCSoSettings.getInstance().UC_CORE_TYPE)) {
                StringBuilder sb5 = new StringBuilder("当前下载薄集成、");
                sb5.append(equals ? "" : "不");
                sb5.append("可调试内核");
                Log2.log(sb5.toString());
            } else {
                StringBuilder sb6 = new StringBuilder("当前下载海外薄集成、");
                sb6.append(equals ? "" : "不");
                sb6.append("可调试内核");
                Log2.log(sb6.toString());
            }
            StringBuilder sb7 = new StringBuilder("下载内核地址：");
            sb7.append(this.coreUrl);
            Log2.log(sb7.toString());
        } else {
            task = setupExternalCore(context);
            Log2.log("当前内置外部解压内核");
        }
        // The thick and thin builders return null on failure; a bare CONTEXT task keeps the shared
        // keys below applicable.
        if (task == null) {
            task = UCCore.setup("CONTEXT", context.getApplicationContext());
        }
        try {
            // Each setup call returns the task, so the whole chain configures one object; the
            // multi-process values come from initMultiProcessPolicy.
            SetupTask setupTask = (SetupTask) ((SetupTask) task.setup("webview_multi_process", this.webMultiPolicy))
                    .setup("gpu_process_mode", this.gpuMultiPolicy);
            GlobalConfig.getInstance();
            setupTask = (SetupTask) setupTask.setup("webview_multi_process_fallback_timeout",
                    GlobalConfig.getConfig().multiProcessFallbackTimeout);
            GlobalConfig.getInstance();
            setupTask = (SetupTask) setupTask.setup("webview_multi_process_enable_service_speedup",
                    GlobalConfig.getConfig().enableServiceSpeedup);
            GlobalConfig.getInstance();
            setupTask = (SetupTask) ((SetupTask) setupTask.setup("ucm_multi_process_startup_timeout",
                    GlobalConfig.getConfig().multiProcessStartupTimeout)).setup("provided_keys", strArr);
            setupTask = (SetupTask) ((SetupTask) setupTask.setup("VIDEO_AC", Boolean.TRUE)).setup("AC", Boolean.TRUE);
            GlobalConfig.getInstance();
            setupTask = (SetupTask) ((SetupTask) setupTask.setup("core_ver_excludes", GlobalConfig.getConfig().coreVersionExcludes))
                    .setup("MULTI_CORE_TYPE", Boolean.TRUE);
            // Fixed settings shared by every core source, applied after the config-driven ones.
            setupTask = (SetupTask) ((SetupTask) ((SetupTask) ((SetupTask) ((SetupTask) ((SetupTask) ((SetupTask) setupTask.setup("SYSTEM_WEBVIEW", Boolean.FALSE))
                    .setup("WEBVIEW_POLICY", 2))
                    .setup("loadPolicy", "SPECIFIED_ONLY"))
                    .setup("VERIFY_POLICY", 0))
                    .setup("delete_core", 0))
                    .setup("log_conf", objArr))
                    .setup("wait_fallback_sys", 4000);
            GlobalConfig.getInstance();
            setupTask = (SetupTask) setupTask.setup("ucPlayer", GlobalConfig.getConfig().ucPlayer);
            GlobalConfig.getInstance();
            setupTask = (SetupTask) setupTask.setup("skip_old_extra_kernel", GlobalConfig.getConfig().skipOldExtraKernel);
            OptionsRegistry.getInstance().getParams();
            setupTask = (SetupTask) setupTask.setup("sdk_international_env", Boolean.FALSE);
            GlobalConfig.getInstance();
            ((SetupTask) ((SetupTask) ((SetupTask) ((SetupTask) ((SetupTask) setupTask.setup("startup_policy", GlobalConfig.getConfig().startupPolicy))
                    .setup("PRIVATE_DATA_DIRECTORY_SUFFIX", getProcessSuffix()))
                    .onEvent("exception", new SetupExceptionCallback(this)))
                    .onEvent("success", new SetupSuccessCallback(this, System.currentTimeMillis())))
                    .onEvent("switch", new CoreSwitchCallback(this)))
                    .setAsDefault().start();
            return true;
        } catch (Throwable unused) {
            this.initSuccess.set(false);
            return false;
        }
    }

    /**
     * Does work only on the first switch that finds core type 3 while ucSdkSupported is false, so
     * repeated switch events notify listeners once.
     */
    public final void onUcmCoreSwitched(long time) {
        Log2.log("UCSDK init onUCMCoreSwitched: " + WebView.getCoreType());
        if (!this.ucSdkSupported && WebView.getCoreType() == 3) {
            Log2.log("CorePreparedCallback   isUCSDKSupport = true");
            this.ucSdkSupported = true;
            this.coreType = 0;
            new CoreReadyNotifier();
            OptionsRegistry.getInstance().getParams();
            OptionsRegistry.getInstance().getParams();
            CoreReadyNotifier.notifyReady();
            // The monitor gets the core version from GlobalConfig as a string.
            if (AppUtils.getMonitor() != null) {
                CoreMonitor monitor = AppUtils.getMonitor();
                System.currentTimeMillis();
                GlobalConfig.getInstance();
                String coreVersion = String.valueOf(GlobalConfig.getConfig().coreVersion);
                monitor.onCoreReady(coreVersion);
            }
            EventDispatcher.getInstance().dispatch(3016);
            // A failed player update is logged at info level and doesn't undo the ready state set
            // above.
            try {
                UCCore.updateUCPlayer(AppContextHolder.context, playerUrl, new DownloadChecker(this));
            } catch (Exception e) {
                Log2.logInfo("WVCore", "UCCore update UCPlayer failed:" + e.getMessage());
            }
        }
    }

    public final boolean isInitStarted() {
        return this.initStarted.get();
    }

    public final int getCoreType() {
        return this.coreType;
    }

    /**
     * The flag is set even when no controller is returned; only a throw leaves it false so the
     * next call retries.
     */
    public final void initServiceWorker() {
        if (!this.serviceWorkerSet) {
            try {
                Log2.isLogEnabled();
                ServiceWorkerController instance2 = ServiceWorkerController.getInstance();
                if (instance2 != null) {
                    instance2.setServiceWorkerClient(new UcServiceWorkerClient());
                }
                this.serviceWorkerSet = true;
            } catch (Throwable unused) {
                this.serviceWorkerSet = false;
                Log2.logWarning("WVCore", "failed to set ServiceWorker client");
            }
        }
    }

    public final SetupTask setupThickCore(Context context) {
        // Injection runs again unless an earlier attempt succeeded (1); state 2 from init and 0
        // from a failed attempt both retry.
        if (this.soPathState != 1) {
            Log2.log("so path compensation injection");
            SoPathInjector.getInstance();
            this.soPathState = SoPathInjector.inject(context) ? 1 : 0;
        }
        SetupTask setupTask = null;
        try {
            Context applicationContext = context.getApplicationContext();
            String corePath = UcCorePathProvider.getInstance().getCoreFilePath(applicationContext);
            String processSuffix = getProcessSuffix();
            DecompressHandler decompressHandler = new DecompressHandler(context);
            Log2.logInfo("WVCore", "initUCLibByThick7Z core7ZFilePath: " + corePath + " processSuffix: " + processSuffix);
            // Configures the bundled core as a 7z archive decoded by DecompressHandler, flagged as
            // thick integration, with setup_create_thread off.
            setupTask = (SetupTask) ((SetupTask) ((SetupTask) ((SetupTask) ((SetupTask) ((SetupTask) UCCore.setup("CONTEXT", context.getApplicationContext())
                    .setup("ucmZipFile", corePath))
                    .setup("o_zio_file_type", "7z"))
                    .setup("bo_dec_cl", decompressHandler))
                    .setup("THICK_INTEGRATION", Boolean.TRUE))
                    .setup("app_st_o", this.soLoadOption ? 1 : 2))
                    .setup("setup_create_thread", Boolean.FALSE);
        } catch (Exception e) {
            Log2.logInfo("WVCore", "UCCore init fail " + e.getMessage());
            setupTask = null;
        }
        return setupTask;
    }

    /**
     * Turns the config strings "1" and "2" into the web and GPU policy fields; any other string
     * gives 0.
     */
    public final void initMultiProcessPolicy(Context context) {
        GlobalConfig.getInstance();
        String webMultiConfig = String.valueOf(ProcessPolicyConfig.getInstance().webMultiPolicy);
        GlobalConfig.getInstance();
        String gpuMultiConfig = String.valueOf(ProcessPolicyConfig.getInstance().gpuMultiPolicy);
        GlobalConfig.getInstance();
        boolean useExperiment = ProcessPolicyConfig.getInstance().useExperiment;
        int gpuPolicy = 0;
        // The experiment can override only the GPU setting, and only when the map holds
        // ucGpuMulti.
        if (useExperiment) {
            if (TaggedHolder.sharedInstance == null) {
                synchronized (TaggedHolder.class) {
                    if (TaggedHolder.sharedInstance == null) {
                        TaggedHolder.sharedInstance = new TaggedHolder(0);
                    }
                }
            }
            TaggedHolder holder = TaggedHolder.sharedInstance;
            GlobalConfig.getInstance();
            if (ProcessPolicyConfig.getInstance().useExperimentGpuMulti) {
                Map map = (Map) holder.secondary;
                if (map != null && map.containsKey("ucGpuMulti")) {
                    gpuMultiConfig = (String) ((Map) holder.secondary).get("ucGpuMulti");
                }
            }
        }
        boolean equals = TextUtils.equals("1", webMultiConfig);
        boolean equals2 = TextUtils.equals("2", webMultiConfig);
        boolean equals3 = TextUtils.equals("1", gpuMultiConfig);
        boolean equals4 = TextUtils.equals("2", gpuMultiConfig);
        int webPolicy;
        // Only the main process gets a nonzero web policy: "1" gives 1, "2" gives 2 or 1 after the
        // isolate checks, and anything else gives 0.
        if (isMainProcess()) {
            if (!equals) {
                if (!equals2) {
                    webPolicy = 0;
                } else {
                    PlayerControlTask.getInstance();
                    GlobalConfig.getInstance();
                    List brandList = Arrays.asList(ProcessPolicyConfig.getInstance().brandBlacklist);
                    GlobalConfig.getInstance();
                    List modelList = Arrays.asList(ProcessPolicyConfig.getInstance().modelBlacklist);
                    GlobalConfig.getInstance();
                    List osVersionList = Arrays.asList(ProcessPolicyConfig.getInstance().osVersionBlacklist);
                    boolean remoteAllowed;
                    // The remote check fails if the device brand, model or OS release appears in
                    // the configured blacklists.
                    if (!brandList.contains(Build.BRAND) && !modelList.contains(Build.MODEL)
                            && !osVersionList.contains(Build.VERSION.RELEASE)) {
                        remoteAllowed = true;
                    } else {
                        remoteAllowed = false;
                    }
                    File policyDir = StorageUtils.getDir(context, "UCPolicy");
                    String isolatePath = android.support.v4.media.j_2.b(new StringBuilder().append(policyDir.getPath()),
                            File.separator, "isolate");
                    byte[] bytes;
                    if (isolatePath == null) {
                        bytes = null;
                    } else {
                        bytes = AppUtils.readFile(new File(isolatePath));
                    }
                    // The local isolate record is "<value>,<timestamp>"; a valid record disables isolation
                    boolean localAllowed;
                    if (bytes != null) {
                        try {
                            String record = new String(bytes, "utf-8");
                            if (!TextUtils.isEmpty(record)) {
                                String[] parts = record.split(",");
                                if (parts.length == 2) {
                                    // Example: a record "x,1000" read at time 5000 with an expiry
                                    // of 3000 gives an elapsed time of 4000, which is over 3000.
                                    // resetIsolatePolicy runs, but this call still uses
                                    // localAllowed false, so webPolicy is 1.
                                    long timestamp = Long.valueOf(parts[1]);
                                    long elapsed = System.currentTimeMillis() - timestamp;
                                    GlobalConfig.getInstance();
                                    if (elapsed > ProcessPolicyConfig.getInstance().isolateExpireTime) {
                                        PlayerControlTask.resetIsolatePolicy(context);
                                    }
                                    localAllowed = false;
                                } else {
                                    localAllowed = true;
                                }
                            } else {
                                localAllowed = true;
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            localAllowed = true;
                        }
                    } else {
                        localAllowed = true;
                    }
                    Log2.logInfo(PlayerControlTask.TAG, "isolate policy: remote=[" + remoteAllowed + "], local=[" + localAllowed + "]");
                    // Policy 2 needs both checks to pass; a blacklisted device or a valid local
                    // record falls back to 1.
                    if (remoteAllowed && localAllowed) {
                        webPolicy = 2;
                    } else {
                        webPolicy = 1;
                    }
                }
            } else {
                webPolicy = 1;
            }
        } else {
            webPolicy = 0;
        }
        this.webMultiPolicy = webPolicy;
        // The GPU policy is nonzero only in the main process on API 21 and up: "1" gives 1 and "2"
        // gives 2.
        if (Build.VERSION.SDK_INT >= 21 && isMainProcess()) {
            if (equals3) {
                gpuPolicy = 1;
            } else if (equals4) {
                gpuPolicy = 2;
            }
        }
        this.gpuMultiPolicy = gpuPolicy;
        StringBuilder sb3 = new StringBuilder("UC多进程模式：webMultiPolicy=[");
        sb3.append(this.webMultiPolicy);
        sb3.append("], gpuMultiPolicy=[");
        sb3.append(this.gpuMultiPolicy);
        sb3.append("]");
        Log2.logInfo("WVCore", sb3.toString());
        PlayerControlTask.getInstance();
        PlayerControlTask.getInstance();
    }

    public final SetupTask setupThin7zCore(Context context) {
        String zipPath = UcCorePathProvider.getInstance().getCoreFilePath(context);
        // The stored path is blanked when it equals this zip's extract directory, so that
        // directory isn't passed again as the old dex path.
        String dexPath = ConfigStorage.getString("WindVane", "UC_PATH");
        Log2.log("get dex path:[" + dexPath + "]");
        if (dexPath.equals(getExtractDir(context, zipPath))) {
            dexPath = "";
        }
        Log2.log("UCSDK initUCLibBy7Z zipPath: " + zipPath);
        SetupTask setupTask = null;
        try {
            // If a later step throws, the partly configured task is still returned; null is
            // returned only if this call fails.
            setupTask = BusinessWrapper.setup("CONTEXT", context.getApplicationContext());
            SetupTask rootDirTask = (SetupTask) setupTask.setup("bo_dec_r_p", extractRootDir(context));
            SetupTask forceRootDirTask = (SetupTask) rootDirTask.setup("bo_f_u_dec_r_p", Boolean.TRUE);
            GlobalConfig.getInstance();
            GlobalConfig.getConfig();
            ((SetupTask) ((SetupTask) ((SetupTask) ((SetupTask) ((SetupTask) ((SetupTask) ((SetupTask) ((SetupTask) ((SetupTask) forceRootDirTask.setup("first_use_sw", Boolean.FALSE))
                    .setup("bo_new_ucm_zf", zipPath))
                    .setup("bo_new_ucm_z_type", "7z"))
                    .setup("bo_old_dex_dp", dexPath))
                    .setup("bo_dex_old_dex_dir", isMainProcess()))
                    .setup("bo_skip_io_dc", Boolean.TRUE))
                    .setup("bo_prom_sp_v_c_i", new VersionCheckCallback()))
                    .setup("bo_s_i_uc_core", new UcCoreInitCallback(this)))
                    .setup("bo_dec_cl", new DecompressHandler(context)))
                    .onEvent("be_init_success", new BusinessInitSuccessCallback(this));
            // Called after the chain with the zip path, so a host app with host params sends it as
            // sc_cd_fp.
            setUcParam(zipPath);
        } catch (Exception e) {
            Log2.logInfo("WVCore", "initUCLibBy7Z fail " + e.getMessage());
        }
        return setupTask;
    }

    public final SetupTask setupDownloadCore(Context context) {
        // Passing null means no core file path is added to the param.
        setUcParam(null);
        return (SetupTask) ((SetupTask) ((SetupTask) UCCore.setup("CONTEXT", context.getApplicationContext())
                .setup("dlChecker", new DownloadChecker(this)))
                .setup("ucmUpdUrl", this.coreUrl))
                .onEvent("updateProgress", new UpdateProgressCallback());
    }

    public static SetupTask setupExternalCore(Context context) {
        // Points setup at the dex file that PlayerControlTask holds for the external core.
        return (SetupTask) UCCore.setup("CONTEXT", context.getApplicationContext())
                .setup("dexFilePath", PlayerControlTask.getInstance().getDexFilePath());
    }

    /**
     * Returns "0" in the main process. Otherwise it returns the c_2.i value after the package name
     * and one separator character: if that value is "com.example.app:web" for package
     * "com.example.app", the suffix is "web".
     */
    public static String getProcessSuffix() {
        if (isMainProcess()) {
            return "0";
        }
        String substring = com.google.android.exoplayer2.trackselection.c_2.i(AppContextHolder.context)
                .substring(AppContextHolder.context.getPackageName().length() + 1);
        // An empty suffix throws, and setupUcTask catches this as a setup failure.
        if (substring == null || substring.length() <= 0) {
            throw new RuntimeException(JsPatchUtil.concat("WVCore getMultiProcessPrivateDataDirectorySuffix failure!Subprocess name: ",
                    com.google.android.exoplayer2.trackselection.c_2.i(AppContextHolder.context), " illegal."));
        }
        return substring;
    }

    /**
     * Delegates to c_2.f and logs the result on each call; one init calls it several times.
     */
    public static boolean isMainProcess() {
        boolean mainProcess = com.google.android.exoplayer2.trackselection.c_2.f(AppContextHolder.context);
        StringBuilder sb = new StringBuilder("是否在主进程:");
        sb.append(mainProcess);
        Log2.log(sb.toString());
        return mainProcess;
    }
}
