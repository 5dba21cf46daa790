package com.ixlaren.tv.wrapper.common.browser.handler;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.jsbridge.DeviceInfoHelper;

import com.ixlaren.tv.wrapper.common.browser.JSCallAndroid;

import player.core.Util;

/**
 * Calls every page makes: JsBridgeHost.getAppData() arrives here as doPaymentGetAppData with the
 * page's setAppData callback.
 */
public class JSCallAndroidCommon {

    /**
     * Answers the page with the app's and the device's identity, which the page's payment and
     * account flows send on.
     */
    @JSCallAndroid
    public static void doPaymentGetAppData(Context context, String param, String callback) {
        DeviceInfoHelper device = new DeviceInfoHelper(context);
        DeviceInfoHelper holder = Util.newFormatHolder();
        holder.putParam(context.getPackageName(), "packageName");
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            holder.putParam(info.versionName, "versionName");
            holder.putParam(info.versionCode, "versionCode");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        holder.putParam(Util.getChannel(context), "channel");
        holder.putParam(device.getDeviceIdMd5(), "deviceId");
        holder.putParam(device.getMacAddress2(), "mac");
        holder.putParam(device.getPlatformId(), "platformId");
        holder.sendJson(context, callback, "");
    }
}
