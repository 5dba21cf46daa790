/*
 * Singleton that reports device id, MAC address, platform and SDK level. initContext must be
 * called before getInstance, which otherwise throws. Constructing the instance runs install, which
 * picks a device provider once, shares it through DeviceHolder.device, and leaves it for the
 * getters to read.
 */
package com.xiaomi.mitv.utils;

import R1.ContextDeviceProvider;
import R1.DeviceHolder;

import player.core.Util;

import app.jsbridge.DeviceInfoHelper;

import device.DeviceProvider;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

/**
 * 设备信息获取工具
 *
 */
public class DeviceInfo {

    private static DeviceInfo instance;
    private static Context mContext;
    private static DeviceProvider mDevice;
    
    private DeviceInfo(Context context) {
        mContext = context;
        this.install();
    }

    public static DeviceInfo getInstance() {
        if (instance == null) {
            if (mContext == null) {
                throw new RuntimeException("Context Uninitialized!");
            }
            instance = new DeviceInfo(mContext);
        }
        return instance;
    }
    
    public String getSdkVersion(){
    	return android.os.Build.VERSION.SDK_INT + "";
    }

    /**
     * A device counts as Xiaomi when Build.BRAND, or failing that the ro.product.sw.provider
     * property, equals "xiaomi" ignoring case, unless ro.platform.mitv.miuirom is set to anything
     * but "true"; Xiaomi devices get a ContextDeviceProvider and others a DeviceInfoHelper, so
     * brand "Xiaomi" with miuirom "false" gets a DeviceInfoHelper.
     */
    public void install() {
        if (mDevice == null) {
            boolean bXiaomiDevice = false;
            String manuFacturer = Build.BRAND;
            if (!TextUtils.isEmpty(manuFacturer) && manuFacturer.equalsIgnoreCase("xiaomi")) {
                bXiaomiDevice = true;
            } else {
                manuFacturer = Util.getSystemProperty("ro.product.sw.provider");
                if (!TextUtils.isEmpty(manuFacturer) && manuFacturer.equalsIgnoreCase("xiaomi")) {
                    bXiaomiDevice = true;
                }
            }
            if (bXiaomiDevice) {
                String miuiRom = Util.getSystemProperty("ro.platform.mitv.miuirom");
                if (!TextUtils.isEmpty(miuiRom) && !miuiRom.equalsIgnoreCase("true")) {
                    bXiaomiDevice = false;
                }
            }
            boolean z = !bXiaomiDevice;
            // A provider already stored in DeviceHolder.device is reused rather than replaced.
            if (DeviceHolder.device == null) {
                if (z) {
                	DeviceHolder.device = new DeviceInfoHelper(mContext);
                }else{
                	DeviceHolder.device = new ContextDeviceProvider(mContext);
                }
            }
            mDevice = DeviceHolder.device;
        }
    }

    public static void initContext(Context context){
    	// Storing the application context keeps the static field from holding on to an Activity.
    	DeviceInfo.mContext = context.getApplicationContext();
    }
    
    /**
     * An empty id and the literal string "null" both come back as null, the same as in getMac and
     * getPlatform.
     */
    public String getDeviceId() {
        String id = mDevice.getDeviceIdMd5();
        if (TextUtils.isEmpty(id) || "null".equals(id)) {
            return null;
        }
        return id;
    }

    public String getMac() {
        String mac = mDevice.getMacAddress2();
        if (TextUtils.isEmpty(mac) || "null".equals(mac)) {
            return null;
        }
        return mac;
    }
    
    public String getPlatform() {
        String platform = mDevice.getPlatformId();
        if (TextUtils.isEmpty(platform) || "null".equals(platform)) {
            return null;
        }
        return platform;
    }
}
