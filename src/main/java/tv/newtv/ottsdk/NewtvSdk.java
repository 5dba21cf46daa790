/*
 * Singleton entry point of the SDK: getInstance builds one object that holds the feature module
 * objects and a NativeApiClass, and callers reach the modules through the get…Obj accessors.
 * Native calls go through the static nativeApiInterface, which initRelink fills with a reflective
 * proxy around the NativeApiClass. Through that proxy, a native call that throws triggers a
 * library reload and a retry. The expected order is getInstance, then initRelink, then init,
 * because init and the data, address and debug-level methods use nativeApiInterface without a null
 * check.
 */
package tv.newtv.ottsdk;

import android.content.Context;

import java.lang.reflect.Proxy;
import java.util.Map;

import tv.newtv.ottsdk.common.DeviceInfo;
import tv.newtv.ottsdk.common.NTLog;
import tv.newtv.ottsdk.common.NativeApiClass;
import tv.newtv.ottsdk.common.NativeApiInterface;
import tv.newtv.ottsdk.common.NativeApiRelinkInterceptor;
import tv.newtv.ottsdk.common.TransferData;
import tv.newtv.ottsdk.common.utils;
import tv.newtv.ottsdk.module.AD;
import tv.newtv.ottsdk.module.CheckQuery;
import tv.newtv.ottsdk.module.CmsEpg;
import tv.newtv.ottsdk.module.OttLogin;
import tv.newtv.ottsdk.module.Pay;
import tv.newtv.ottsdk.module.Upgrade;
import tv.newtv.ottsdk.module.UserCenter;
import tv.newtv.ottsdk.module.UserLog;

public class NewtvSdk {

    public static final String TAG = "newtvsdk";
    private static final String SDK_VERSION = "v1.9.6";
    /**
     * Created by the first getInstance call under the class lock, and kept for the life of the
     * process.
     */
    private static NewtvSdk mInstance;

    //模块类
    private CmsEpg mCmsEpg;
    private UserLog mUserLog;
    private OttLogin mLogin;
    private AD mAd;
    private Upgrade mUpgrade;
    private Pay mPay;
    private CheckQuery mCheckQuery;
    private UserCenter mUserCenter;

    private NativeApiClass nativeApiClass;
    /**
     * Shared handle used by this class and by NTLog.setNTLogListener; initRelink assigns the
     * proxy, and until then it is null here.
     */
    public static NativeApiInterface nativeApiInterface;

    private Context mContext;

    private NativeApiRelinkInterceptor interceptor;

    static {
        // A failed load is only logged, so class loading still succeeds; native calls then throw
        // inside the proxy, whose interceptor reloads the library and retries.
        try {
            System.loadLibrary("newtvsdk");
        } catch (UnsatisfiedLinkError e) {
            NTLog.e(TAG, "libnewtvsdk not loaded: " + e.getMessage());
        }
    }

    public static final int APP_UPGRADE = 0;
    public static final int ROM_UPGRADE = 1;

    public static final int PAY_TYPE_WECHAT = 0;
    public static final int PAY_TYPE_ALIPAY = 1;
    public static final int PAY_TYPE_JOINT = 2;

    public static final int LOGIN_TYPE_COMMON = 0;
    public static final int LOGIN_TYPE_KONKA = 1;
    public static final int LOGIN_TYPE_ROBOT = 2;
    public static final int LOGIN_TYPE_KONKA_MIGU = 3;
    public static final int LOGIN_TYPE_SONY = 4;

    public static final int MAC_TYPE_UNKNOWN = 0;
    public static final int MAC_TYPE_WLAN = 1;
    public static final int MAC_TYPE_ETH = 2;
    public static final int MAC_TYPE_BLUETOOTH = 3;

    /**
     * Values 0x3 to 0x6 equal the android.util.Log priorities DEBUG to ERROR; SILENT (0x8) lies
     * above ASSERT (7).
     */
    public static final int LOG_LEVEL_DEBUG = 0x3;
    public static final int LOG_LEVEL_INFO = 0x4;
    public static final int LOG_LEVEL_WARN = 0x5;
    public static final int LOG_LEVEL_ERROR = 0x6;
    public static final int LOG_LEVEL_SILENT = 0x8;


    /**
     * Runs once per process through getInstance, and the module fields are never reassigned, so
     * the accessors below never return null.
     */
    private NewtvSdk() {
        NTLog.d(TAG, "Newtvsdk version " + SDK_VERSION);
        nativeApiClass = new NativeApiClass();

        mCmsEpg = new CmsEpg();
        mUserLog = new UserLog();
        mLogin = new OttLogin();
        mAd = new AD();
        mUpgrade = new Upgrade();
        mPay = new Pay();
        mCheckQuery = new CheckQuery();
        mUserCenter = new UserCenter();
    }

    public synchronized int init(Context context, String host, String appID, String key, String agentName) {
        return init(context, host, appID, key, agentName, "");
    }

    /**
     * Returns -1 without any native call when context is null; otherwise returns the native init
     * code. The ini directory, the login module and the APP_FILE_PATH value are all set up before
     * the native init call. Calling it again is harmless for the directory step, because createDir
     * just returns false when the directory exists.
     */
    public synchronized int init(Context context, String host, String appID, String key, String agentName, String logPath) {
        mContext = context;
        if (mContext != null) {
            String APP_FILE_PATH = context.getFilesDir().getAbsolutePath();
            utils.createDir(APP_FILE_PATH + "/ini");

            mLogin.init(mContext);

            setData("APP_FILE_PATH", APP_FILE_PATH);
            // Mac 在调用native初始化之前设置
            DeviceInfo.setMac();
            return nativeApiInterface.init(host, appID, key, agentName, logPath);
        }else{
            NTLog.e(TAG, "context is null");
        }
        return -1;
    }

    public static NewtvSdk getInstance() {
        synchronized (NewtvSdk.class) {
            if (mInstance == null) {
                mInstance = new NewtvSdk();
            }
        }
        return mInstance;
    }


    public AD getAdObj() {
        return mAd;
    }

    public CheckQuery getCheckQueryObj() {
        return mCheckQuery;
    }

    /**
     * Returns null when the native code is not 0 or no result was stored; otherwise returns a
     * fresh copy of the result. For example, if the call throws and the library reload also fails,
     * the interceptor returns 1, so this yields null.
     */
    public StringBuffer getData(String param) {
        TransferData transferData = new TransferData();
        StringBuffer stringBuffer = null;
        int retCode = nativeApiInterface.getData(param, transferData);
        if (retCode == 0 && transferData.getResult() != null) {
            stringBuffer = new StringBuffer();
            stringBuffer.append(transferData.getResult());
        }
        return stringBuffer;
    }

    public CmsEpg getEpgObj() {
        return mCmsEpg;
    }

    public UserLog getLogObj() {
        return mUserLog;
    }

    public OttLogin getLoginObj() {
        return mLogin;
    }

    public Pay getPayObj() {
        return mPay;
    }

    public StringBuffer getServerAddress(String key) {
        TransferData transferData = new TransferData();
        StringBuffer stringBuffer = null;
        int retCode = nativeApiInterface.getServerAddress(key, transferData);
        if (retCode == 0 && transferData.getResult() != null) {
            stringBuffer = new StringBuffer();
            stringBuffer.append(transferData.getResult());
        }
        return stringBuffer;
    }

    public UserCenter getUCObj() {
        return mUserCenter;
    }

    public Upgrade getUpgradeObj() {
        return mUpgrade;
    }

    /**
     * Wraps nativeApiClass in a dynamic proxy over its interfaces, so every later call on
     * nativeApiInterface passes through the interceptor, which needs a non-null context to reload
     * the library. Also replaces mContext, so the last call to this method or to init decides its
     * value.
     */
    public void initRelink(Context context) {
        mContext = context;
        interceptor = new NativeApiRelinkInterceptor(nativeApiClass, context);
        nativeApiInterface =
                (NativeApiInterface) Proxy.newProxyInstance(
                        nativeApiClass.getClass().getClassLoader(),
                        nativeApiClass.getClass().getInterfaces(), interceptor);
        NTLog.d(TAG, "initRelink success");
    }

    public void setData(String key, String value) {
        nativeApiInterface.setData(key, value);
    }

    public void setDebugLevel(int level) {
        nativeApiInterface.setDebugLevel(level);
    }

    public void setNTLogListener(NTLog.NTLogListener listener) {
        NTLog.setNTLogListener(listener);
    }

    /**
     * A null or empty map is dropped before it reaches native code.
     */
    public void setServerAddress(Map<String, String> map) {
        if (map != null && map.size() > 0) {
            nativeApiInterface.setServerAddress(map);
        }
    }
}
