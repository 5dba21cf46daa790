package com.ixlaren.tv.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import app.privacy.PrivacyConsent;

import com.ixlaren.tv.wrapper.view.browser.BrowserUI;
import com.xiaomi.mitv.client.MitvClient;
import com.xiaomi.mitv.utils.DeviceInfo;

import device.platform.PlatformInfo;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import R1.DeviceHolder;

/**
 * Xiaomi TV pay from the page: doCreateXiaomiShortkey / doQueryXiaomiPayResult on the bridge
 * object, run on the worker pool, against the pay SDK stand-in (no pay server: no short key, never
 * paid), and the device identity the order is sent with.
 */
@RunWith(RobolectricTestRunner.class)
public class XiaomiPayTest {

    static final String PAGE = "http://127.0.0.1:8080/index.html";
    static final String DEVICE_ID_32 = "0123456789abcdef0123456789abcdef";

    @Before
    public void freshState() {
        // statics outlive a test in Robolectric's sandbox
        PrivacyConsent.initialized = false;
        MitvClient.lastRequest = null;
        forgetDevice();
    }

    static void forgetDevice() {
        ReflectionHelpers.setStaticField(DeviceInfo.class, "instance", null);
        ReflectionHelpers.setStaticField(DeviceInfo.class, "mDevice", null);
        DeviceHolder.device = null;
        PlatformInfo.platformId = -1;
        PlatformInfo.deviceId = null;
        PlatformInfo.macAddress = null;
    }

    // The page's callback cb gets {"result": "<reply json>"}; the handler answers off the UI thread.
    static JSONObject call(BrowserUI ui, String func, String arg, String cb) throws Exception {
        return Shell.answer(ui, func, arg, cb);
    }

    static String order(String fields) {
        return "{\"isRenew\":0,\"isLogin\":1,\"orderInfo\":{\"appId\":2882303761517,\"customerOrderId\":\"ord-1\","
                + "\"trxAmount\":1200,\"orderDesc\":\"VIP\"" + fields + "}}";
    }

    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, d));
    }

    @Test
    public void aWellFormedOrderGetsThePayServicesAnswerAtThePagesCallback() throws Exception {
        BrowserUI ui = Shell.start(PAGE);
        JSONObject r = call(ui, "doCreateXiaomiShortkey",
                order(",\"deviceID\":\"" + DEVICE_ID_32 + "\",\"mac\":\"aabbccddeeff\",\"platform\":\"601\""), "onShortkey");
        // no pay server: the client fails, and the handler answers -1 without a short key
        assertEquals(-1, r.getInt("code"));
        assertEquals(MitvClient.SERVICE_UNAVAILABLE, r.getString("message"));
        assertEquals("", r.getString("shortKey"));
        assertEquals("ord-1", r.getString("customerOrderId"));
        Map<String, Object> sent = MitvClient.lastRequest;
        assertEquals(2882303761517L, sent.get("appId"));
        assertEquals(1200L, sent.get("trxAmount"));
        assertEquals("VIP", sent.get("orderDesc"));
        assertEquals("601", sent.get("platform"));

        // input that is not JSON is an error of its own
        assertEquals(-3, call(ui, "doCreateXiaomiShortkey", "{\"orderInfo\":", "onBad").getInt("code"));
    }

    @Test
    public void aQueryIsAnsweredUnpaidAndNeedsAShortKey() throws Exception {
        BrowserUI ui = Shell.start(PAGE);
        JSONObject r = call(ui, "doQueryXiaomiPayResult", "{\"isRenew\":0,\"shortKey\":\"sk-9\",\"previewEnv\":false}", "onPaid");
        assertEquals(0, r.getInt("code"));
        JSONObject data = new JSONObject(r.getString("data"));
        assertEquals("sk-9", data.getString("shortKey"));
        assertFalse(data.getBoolean("paid"));

        JSONObject none = call(ui, "doQueryXiaomiPayResult", "{\"isRenew\":0}", "onNoKey");
        assertEquals(-10, none.getInt("code"));
        assertEquals("shortKey empty", none.getString("message"));
    }

    @Test
    public void theDeviceIdSentForAMacIsTheMd5OfTheBareMac() throws Exception {
        BrowserUI ui = Shell.start(PAGE);
        call(ui, "doCreateXiaomiShortkey", order(",\"deviceID\":\"tv-7\",\"mac\":\"AA-BB-CC-DD-EE-0F\""), "onA");
        assertEquals(md5("aabbccddee0f"), MitvClient.lastRequest.get("deviceID"));
        assertEquals("aabbccddee0f", MitvClient.lastRequest.get("mac"));

        // a 32-character id from the page is kept
        call(ui, "doCreateXiaomiShortkey", order(",\"deviceID\":\"" + DEVICE_ID_32 + "\",\"mac\":\"AA:BB:CC:DD:EE:0F\""), "onB");
        assertEquals(DEVICE_ID_32, MitvClient.lastRequest.get("deviceID"));
    }

    @Test
    public void aXiaomiDeviceGivesItsOwnIdentityOtherDevicesTheApps() throws Exception {
        BrowserUI ui = Shell.start(PAGE);
        Settings.Global.putInt(ui.getContentResolver(), "mi_platform_id", 601);
        Settings.Global.putString(ui.getContentResolver(), "mi_device_mac", "AA:BB:CC:DD:EE:0F");
        String noPlatform = order("");

        ShadowBuild.setBrand("Xiaomi");
        call(ui, "doCreateXiaomiShortkey", noPlatform, "onXiaomi");
        assertEquals("601", MitvClient.lastRequest.get("platform"));
        // the order's device fields come from the firmware's MAC either way
        assertEquals(md5("aa:bb:cc:dd:ee:0f"), MitvClient.lastRequest.get("deviceID"));
        assertEquals("aabbccddee0f", MitvClient.lastRequest.get("mac"));

        // another brand whose firmware names Xiaomi as provider, on a MIUI ROM
        forgetDevice();
        ShadowBuild.setBrand("Generic");
        ShadowSystemProperties.override("ro.product.sw.provider", "xiaomi");
        ShadowSystemProperties.override("ro.platform.mitv.miuirom", "true");
        call(ui, "doCreateXiaomiShortkey", noPlatform, "onProvider");
        assertEquals("601", MitvClient.lastRequest.get("platform"));

        // not a MIUI ROM: the app's own platform id (manifest meta-data device_ptf)
        forgetDevice();
        ShadowSystemProperties.override("ro.platform.mitv.miuirom", "false");
        call(ui, "doCreateXiaomiShortkey", noPlatform, "onOther");
        assertEquals("11003", MitvClient.lastRequest.get("platform"));
    }
}
