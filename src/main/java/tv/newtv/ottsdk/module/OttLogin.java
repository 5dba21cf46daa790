/*
 * Logs the device in through the native SDK layer after working out a device license whose source
 * depends on the hardware-ID type passed to deviceLogin. The license comes from
 * CntvLicenseProvider, a robot ID, a string built from model name and serial, the raw serial, a
 * getprop property, or a dnum from SqlCommon; COMMON and unrecognized types use none. A non-empty
 * license is handed to the native layer as DEVICE_LICENSE before the login call, and failing to
 * get one returns a fixed JSON error instead of logging in. init must set the Context first for
 * the branches that use it.
 */
package tv.newtv.ottsdk.module;

import helper.ResponseHolder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.tcl.auth.deviceinfo.SqlCommon;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import app.localserver.CntvLicenseProvider;

import tv.newtv.ottsdk.NewtvSdk;
import tv.newtv.ottsdk.common.MD5;
import tv.newtv.ottsdk.common.NTLog;

/**
 * 登陆模块接口
 */
public class OttLogin {

    public static final String LOG_TAG = "newtvsdk";
    private Context mContext;
    /**
     * Shared by every license type: the KONKA, ROBOT, KONKA_MIGU, SONY and TCL branches reuse any
     * non-empty value left by an earlier call, even one made for another type.
     */
    private String mLicense = null;

    // 唯一标识类型，用于登录
    public static final int HWID_TYPE_COMMON = 0;    // 普通设备
    public static final int HWID_TYPE_KONKA = 1;    // 康佳设备
    public static final int HWID_TYPE_ROBOT = 2;    // ROBOT ID
    public static final int HWID_TYPE_KONKA_MIGU = 3;    // 康佳设备（cntv5 license）
    public static final int HWID_TYPE_SONY = 4;    // 索尼设备
    public static final int HWID_TYPE_SERIAL = 5;    // 串码

    public static final int HWID_TYPE_TCL = 7;    // TCL

    // 登录类型
    public static final int LOGIN_TYPE_DEFAULT = 0;
    public static final int LOGIN_TYPE_HARD = 1;
    public static final int LOGIN_TYPE_APP = 3;

    /**
     * Shell commands run through startRunTime, which uses only the first output line.
     */
    private static final String SONY_MODELNAME = "getprop ro.svp.modelname";
    private static final String SONY_SERIALNO = "getprop ro.serialno";
    private static final String SONY_SN_SUFFIX = "-999";
    private static final int SONY_SN_LENGTH = 12;

    public static final int HWID_TYPE_LENOVO = 6;  // 联想
    private static final String LENOVO_SERIALNO = "getprop ro.odm.lenovo.gsn";

    /**
     * Returned instead of a login reply whenever no license can be obtained, so callers see status
     * -1 and the native login does not run.
     */
    private static final String GET_LICENSE_ERROR = "{\"status\":\"-1\"}";
    /**
     * 设备端登陆
     *
     * @param devLicenseType 盒子类型
     */
    public String deviceLogin(int devLicenseType) {
        // Login type 0 is the value of LOGIN_TYPE_DEFAULT.
        return deviceLogin(devLicenseType, 0);
    }

    /**
     * 设备端登陆
     *
     * @param devLicenseType 盒子类型
     * @param loginType      登录类型
     */
    @SuppressLint("MissingPermission")
    private String deviceLogin(int devLicenseType, int loginType) {
        if (devLicenseType == HWID_TYPE_COMMON) {
            // Clears any cached license, so this call sets no DEVICE_LICENSE below.
            mLicense = null;
        } else if (devLicenseType == HWID_TYPE_KONKA) { // 获取cntv4 license
            if (mLicense == null || mLicense.equals("")) {
                CntvLicenseProvider cntvLicenseProvider = new CntvLicenseProvider(mContext);
                // 获取cntv的 license信息
                mLicense = cntvLicenseProvider.getCntv4License();
                // The provider is released right after the single read; only the string is kept.
                cntvLicenseProvider.release();
                if(mLicense == null || mLicense.equals("")) {
                    NTLog.e(LOG_TAG, "loginSDK sdkInit getCNTV4License failed");
                    return GET_LICENSE_ERROR;
                }
            }
        } else if (devLicenseType == HWID_TYPE_ROBOT) { // 获取ROBOT ID
            if (mLicense == null || mLicense.equals("")) {
                mLicense = ResponseHolder.getRobotId(mContext);
                if(mLicense == null || mLicense.equals("")) {
                    NTLog.e(LOG_TAG, "loginSDK sdkInit getRobotId failed");
                    return GET_LICENSE_ERROR;
                }
            }
        } else if (devLicenseType == HWID_TYPE_KONKA_MIGU) { //获取cntv5 license，通过CntvLicenseProvider
            if (mLicense == null || mLicense.equals("")) {
                CntvLicenseProvider cntvLicenseProvider = new CntvLicenseProvider(mContext);
                mLicense = cntvLicenseProvider.getCntv5License();
                cntvLicenseProvider.release();
                if(mLicense == null || mLicense.equals("")) {
                    NTLog.e(LOG_TAG, "loginSDK sdkInit getCNTV5License failed");
                    return GET_LICENSE_ERROR;
                }
            }
        } else if (devLicenseType == HWID_TYPE_SONY) { // 索尼设备
            if (mLicense == null || mLicense.equals("")) {
                try {
                    // From Android P on, the model comes from Build.MODEL and the serial from
                    // Build.getSerial, which throws SecurityException without the needed
                    // permission; the catch below turns that into the error reply.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        String modelnameUsed = Build.MODEL;
                        if (modelnameUsed == null || modelnameUsed.length() == 0) {
                            NTLog.e(LOG_TAG, "loginSDK sdkInit sony get modelname failed");
                            return GET_LICENSE_ERROR;
                        }
                        String serialnoUsed = Build.getSerial();
                        if (serialnoUsed == null || serialnoUsed.length() == 0) {
                            NTLog.e(LOG_TAG, "loginSDK sdkInit sony get serialno failed");
                            return GET_LICENSE_ERROR;
                        }
                        // A serial shorter than 15 characters throws here and ends in the error
                        // reply; model "AB 1" with serial "0123456789abcdefg" gives
                        // "AB10123456789ABCDE" after spaces are stripped and letters upper-cased.
                        String sn = modelnameUsed + serialnoUsed.substring(0, 15);
                        mLicense = sn.replaceAll(" ", "").toUpperCase();
                    } else {
                        String modelnameUsed = startRunTime(SONY_MODELNAME);
                        if (modelnameUsed == null || modelnameUsed.length() == 0) {
                            NTLog.e(LOG_TAG, "loginSDK sdkInit sony get modelname failed");
                            return GET_LICENSE_ERROR;
                        }
                        String serialnoUsed;
                        // From O up to P the serial also comes from Build.getSerial; older
                        // releases read it with getprop.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            serialnoUsed = Build.getSerial();
                        } else {
                            serialnoUsed = startRunTime(SONY_SERIALNO);
                        }
                        if (serialnoUsed == null || serialnoUsed.length() == 0) {
                            NTLog.e(LOG_TAG, "loginSDK sdkInit sony get serialno failed");
                            return GET_LICENSE_ERROR;
                        }
                        modelnameUsed = modelnameUsed.toUpperCase();
                        // A serial shorter than seven characters throws here and ends in the error
                        // reply.
                        serialnoUsed = serialnoUsed.substring(serialnoUsed.length() - 7, serialnoUsed.length());
                        NTLog.d(LOG_TAG, "modelnameUsed: " + modelnameUsed + ", serialnoUsed: " + serialnoUsed);

                        // 生成方法
                        // modelname做md5加密得到密文，拼接上serialno的后七位，取末尾12位，再在后面补‘-999’即为sn
                        String miWen = MD5.encrypt(modelnameUsed) + serialnoUsed;
                        NTLog.d(LOG_TAG, "sn: " + miWen);
                        // When the encrypted model name has at least five characters, the twelve
                        // kept characters are its last five plus all seven serial characters, and
                        // the suffix makes sixteen in all.
                        mLicense = miWen.substring(miWen.length() - SONY_SN_LENGTH, miWen.length());
                        mLicense = mLicense + SONY_SN_SUFFIX;
                    }
                } catch (Exception e) {
                    NTLog.e(LOG_TAG, "loginSDK sdkInit sony get sn failed");
                    e.printStackTrace();
                    mLicense = null;
                    return GET_LICENSE_ERROR;
                }
            }
        } else if (devLicenseType == HWID_TYPE_SERIAL) { // 获取设备串码
            String serialno;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    serialno = Build.getSerial();
                } else {
                    serialno = Build.SERIAL;
                }
            } catch (SecurityException e) {
                NTLog.e(LOG_TAG, "loginSDK sdkInit get serialno failed");
                return GET_LICENSE_ERROR;
            }
            // Unlike the caching branches, the serial is read again on every call.
            mLicense = serialno.toUpperCase();
        } else if (devLicenseType == HWID_TYPE_LENOVO) { // 联想
            try {
                // Read again on every call, like the serial branch, then upper-cased.
                String serialnoUsed = startRunTime(LENOVO_SERIALNO);
                if (TextUtils.isEmpty(serialnoUsed)) {
                    NTLog.e(LOG_TAG, "loginSDK sdkInit lenovo get serialno failed");
                    return GET_LICENSE_ERROR;
                }
                mLicense = serialnoUsed.toUpperCase();
            } catch (Exception e) {
                NTLog.e(LOG_TAG, "loginSDK sdkInit lenovo get serialno failed");
                e.printStackTrace();
                mLicense = null;
                return GET_LICENSE_ERROR;
            }
        } else if (devLicenseType == HWID_TYPE_TCL) {//获取tcl dnum
            if (mLicense == null || mLicense.equals("")) {
                SqlCommon sConnection = new SqlCommon();
                mLicense = sConnection.getDum(mContext.getContentResolver());
                // "000" counts as a failed read, the same as null or empty.
                if(mLicense == null || mLicense.equals("") || mLicense.equals("000")) {
                    NTLog.e(LOG_TAG, "loginSDK sdkInit get tcl dnum failed");
                    return GET_LICENSE_ERROR;
                }
            }
        } else {
            mLicense = null;
        }

        // Only a non-empty license is passed on; otherwise this call sets no DEVICE_LICENSE before
        // the login.
        if (mLicense != null && mLicense.length() > 0) {
            NewtvSdk.nativeApiInterface.setData("DEVICE_LICENSE", mLicense);
        }

        // The native login reply is returned as is.
        return NewtvSdk.nativeApiInterface.loginDeviceLogin(loginType);
    }

    /**
     * 判断当前App是否为系统应用
     *
     * @return Boolean
     */
    private boolean isSystemApp() {
        // A missing Context and an unknown package both count as a system app.
        if (mContext == null) {
            NTLog.e(LOG_TAG, "mContext is null");
            return true;
        }

        boolean isSystemApp = false;
        try {
            PackageManager packageManager = mContext.getPackageManager();
            String packageName = mContext.getPackageName();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            // Either the system flag or the updated-system-app flag is enough.
            if (packageInfo != null && packageInfo.applicationInfo != null && ((packageInfo.applicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0)) {
                isSystemApp = true;
            }
            NTLog.i(LOG_TAG, isSystemApp ? "System App" : "Normal App");
        } catch (PackageManager.NameNotFoundException e) {
            NTLog.e(LOG_TAG, "Catch NameNotFoundException : " + mContext.getPackageName());
            e.printStackTrace();
            return true;
        }

        return isSystemApp;
    }

    private String startRunTime(String cmd) throws IOException, InterruptedException {
        NTLog.d(LOG_TAG, "startRunTime cmd: " + cmd);
        String result = null;
        // Runtime.exec runs the command without a shell, split on whitespace; errors from starting
        // or waiting propagate to callers, whose catch blocks turn them into the error reply.
        Process process = Runtime.getRuntime().exec(cmd);
        // 获取属性值
        InputStream inputStream = process.getInputStream();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        // Only the first line is read, and it is read before waiting for the process to exit; null
        // comes back when the command prints nothing.
        String line = bufferedReader.readLine();
        if (line != null) {
            result = line;
            NTLog.d(LOG_TAG, "startRunTime result: " + result);
        }
        process.waitFor();
        inputStream.close();
        bufferedReader.close();
        process.destroy();
        return result;
    }

    /**
     * YSP登录获取token
     */
    public String getYspLoginToken(String appKey, String userName, String ysPassword, String serial, String original) {
        // All five values go to the native layer, and its reply is returned unchanged.
        return NewtvSdk.nativeApiInterface.getYspLoginToken(appKey, userName, ysPassword, serial, original);
    }


    /**
     * 初始化
     */
    public void init(Context mContext) {
        // Must run before deviceLogin for the branches that use the Context: the
        // CntvLicenseProvider, robot ID and HWID_TYPE_TCL lookups.
        this.mContext = mContext;
    }
}
