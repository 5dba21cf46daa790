/*
 * Keeps the old login API working as a deprecated singleton on top of NewtvSdk. deviceLogin
 * fetches the login response as JSON text and caches the parsed object in mLoginInfo.
 * getLoginStatus, loginStatusToMsg, getDeviceID and the login-MAC key of getValueByKey then read
 * fields from that cache, so before a successful deviceLogin they all yield empty results. Methods
 * with a StringBuffer argument clear it and append the answer, and every int-returning method
 * returns 0 whatever happened.
 */
package tv.pelbevex.ottlogin;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.ottsdk.NewtvSdk;

@Deprecated
public class loginSDK {

    public static final int TYPE_COMMON = 0;
    public static final int TYPE_KONKA = 1;
    public static final int TYPE_ROBOT = 2;


    public static final int TYPE_KONKA_MIGU = 3;
    public static final int TYPE_SONY = 4;
    public static final int TYPE_SERIAL = 5;

    //此key用于设启动时指定boot请求走固定的地址
    public static final String SET_BOOT_SERVER = "EXT_SET_BOOT_SERVER_ADDRESS";

    //此key用于设置优先mac字段
    public static final String SET_MAC_TYPE = "PRIORITY_MAC_TYPE";


    private loginSDK() {
    }

    private static loginSDK mInstance = null;

    private int mType;
    private JSONObject mLoginInfo;

    @Deprecated
    public static synchronized loginSDK getInstance() {
        if (null == mInstance) mInstance = new loginSDK();
        return mInstance;
    }

    /**
     * 此方法不需要了，但是为了兼容某些旧版本的sdk， 还保留此接口函数
     */
    @Deprecated
    public synchronized boolean sdkInit(int type, String appkey, String appsecret, String channel, Context instance) {
        // True only when NewtvSdk.init returns 0; the type argument is not used.
        return NewtvSdk.getInstance().init(instance, appsecret, appkey, channel, "") == 0;
    }

    /**
     * 此方法不需要了，但是为了兼容某些旧版本的sdk， 还保留此接口函数，不做任何实现
     */
    @Deprecated
    public boolean sdkExit() {
        return true;
    }

    /**
     * 此接口函数实际已经不用了，或者促使程序快速发现错误，或者没用处，所以保留一个空函数
     */
    @Deprecated
    public int bootGuide() {
        return 0;
    }

    @Deprecated
    public int getServerAddress(String reportUri, StringBuffer reportHost) {
        // A null buffer is replaced by a local one, so the address is then fetched but never
        // reaches the caller.
        if (reportHost == null)
            reportHost = new StringBuffer();

        reportHost.delete(0, reportHost.length());
        reportHost.append(NewtvSdk.getInstance().getServerAddress(reportUri));
        return 0;
    }

    @Deprecated
    public String deviceLogin() {
        // If the JSON text fails to parse, mLoginInfo keeps the previous response; if it parses
        // but has no status field, the new object is already cached and the caller still gets an
        // empty string.
        String value = NewtvSdk.getInstance().getLoginObj().deviceLogin(0);
        if (null != value) {
            try {
                mLoginInfo = new JSONObject(value);
                return mLoginInfo.getString("status");
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    @Deprecated
    public int logUpload() {
        return 0;
    }

    @Deprecated
    public int getVersion(StringBuffer version) {
        if (version == null)
            version = new StringBuffer();

        version.delete(0, version.length());
        version.append("v1.9.6");
        return 0;
    }

    /**
     * true sets NewtvSdk's debug level to 3 and false sets it to 6.
     */
    @Deprecated
    public void setLogOpen(boolean isOpen) {
        if (isOpen) {
            NewtvSdk.getInstance().setDebugLevel(3);
        } else {
            NewtvSdk.getInstance().setDebugLevel(6);
        }
    }

    @Deprecated
    public int getDeviceID(StringBuffer deviceid) {
        if (deviceid == null)
            deviceid = new StringBuffer();

        deviceid.delete(0, deviceid.length());

        // With no cached login or no deviceid field the buffer is left empty, and the return is
        // still 0.
        if (null != mLoginInfo) {
            try {
                deviceid.append(mLoginInfo.getString("deviceid"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Deprecated
    public int getToken(StringBuffer token) {
        return 0;
    }

    @Deprecated
    public int getUserID(StringBuffer userid) {
        return 0;
    }

    @Deprecated
    public int getTemplateID(StringBuffer templateId) {
        return 0;
    }

    @Deprecated
    public int getAppKey(StringBuffer appkey) {
        return 0;
    }

    @Deprecated
    public int getSTBext(StringBuffer stbext) {
        return 0;
    }

    @Deprecated
    public int getValueByKey(String key, StringBuffer value) {
        if (value == null)
            value = new StringBuffer();

        value.delete(0, value.length());

        // Only three keys are answered; any other key leaves the buffer empty. For
        // EXT_GET_LOGIN_MAC, a missing loginmac field or no cached login also leaves it empty.
        if (TextUtils.equals("EXT_GET_LOGIN_MAC", key)) {
            try {
                if (null != mLoginInfo) value.append(mLoginInfo.getString("loginmac"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals("EXT_VERSION_TYPE", key)) {
            value.append("NewTVSDK");
        } else if (TextUtils.equals("EXT_VERSION_CODE", key)) {
            value.append("v1.9.6");
        }

        return 0;
    }

    @Deprecated
    public String loginStatusToMsg(String status) {
        if (null != mLoginInfo) {
            try {
                return mLoginInfo.getString("message");
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    /**
     * 此函数直接调用返回登录的状态，在上层处理
     */
    @Deprecated
    public String getLoginStatus() {
        if (null != mLoginInfo) {
            try {
                return mLoginInfo.getString("status");
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    /**
     * 此函数不做任何实现
     */
    @Deprecated
    public int setLogFieldByKey(String key, String value) {
        return 0;
    }

    @Deprecated
    public int setLoginType(String loginType) {
        return 0;
    }

    public class LoginType {

        public static final String KEY = "LOGIN_TYPE";
        public static final String DEVICE_HARD = "0";
        public static final String DEVICE_SOFT = "1";
        public static final String APP = "2";
        public static final String CHANNEL = "3";
    }


}
