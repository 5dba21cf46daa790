// Stand-in for Xiaomi's TV pay SDK client (com.xiaomi.mitv.client.MitvClient) and the pay server
// behind it, which can't be had. It prepares an order as far as the SDK parts in this project go
// (missing device fields from com.xiaomi.mitv.utils.DeviceInfo, the parameters through
// BeanUtil.convert2map) and keeps them in lastRequest; with no pay server there is no short key and
// no payment: createShortkey always fails with MitvCommonException, and queryPayResult answers
// "not paid" for every short key.
package com.xiaomi.mitv.client;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.mitv.entity.OrderInfoParam;
import com.xiaomi.mitv.exception.MitvCommonException;
import com.xiaomi.mitv.utils.BeanUtil;
import com.xiaomi.mitv.utils.DeviceInfo;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class MitvClient {

    public static final String SERVICE_UNAVAILABLE = "Xiaomi pay service unavailable";

    // The order parameters the last createShortkey would have sent to the pay server.
    public static volatile Map<String, Object> lastRequest;

    public static void initContext(Context context) {
        DeviceInfo.initContext(context);
    }

    public static String createShortkey(OrderInfoParam order, int isRenew, int isLogin, boolean preview)
            throws MitvCommonException, UnsupportedEncodingException {
        DeviceInfo device = DeviceInfo.getInstance();
        if (TextUtils.isEmpty(order.getDeviceID())) order.setDeviceID(device.getDeviceId());
        if (TextUtils.isEmpty(order.getMac())) order.setMac(device.getMac());
        if (TextUtils.isEmpty(order.getPlatform())) order.setPlatform(device.getPlatform());
        if (TextUtils.isEmpty(order.getSdk_version())) order.setSdk_version(device.getSdkVersion());
        try {
            lastRequest = BeanUtil.convert2map(order, true);
        } catch (ReflectiveOperationException e) {
            throw new MitvCommonException("order not readable", e);
        }
        throw new MitvCommonException(SERVICE_UNAVAILABLE);
    }

    public static String queryPayResult(int isRenew, String shortKey, boolean previewEnv) throws MitvCommonException {
        try {
            return new JSONObject().put("shortKey", shortKey).put("paid", false).toString();
        } catch (JSONException e) {
            throw new MitvCommonException(e);
        }
    }
}
