package scan;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.emas.hybrid.api.scan.EmasHybridScanActivity;

import f.AppContextHolder;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import plugin.Plugin;

/**
 * "WVScan": scan opens the scan activity; the code it reads comes back to the caller's callback
 * as {"ret":"HY_SUCCESS","code":text,"format":barcode format}.
 */
public class ScanModule extends Plugin {

    public static final String[] scanModes = {"scan",};

    /** The callback of the scan in progress, or null. One scan activity runs at a time. */
    public static WVCallBackContext pending;

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (!Arrays.asList(scanModes).contains(action)) {
            return false;
        }
        Context context = AppContextHolder.application;
        if (context == null) {
            callback.error("{\"ret\":\"HY_FAILED\",\"msg\":\"scan not ready\"}");
            return true;
        }
        if (pending != null) {
            callback.error("{\"ret\":\"HY_FAILED\",\"msg\":\"scan in progress\"}");
            return true;
        }
        pending = callback;
        Intent intent = new Intent(context, EmasHybridScanActivity.class);
        // Started from the application context, so it needs its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /** The scan activity's answer: the code read, or null when it closed without one. */
    public static void onScanResult(String code, String format) {
        WVCallBackContext callback = pending;
        pending = null;
        if (callback == null) {
            return;
        }
        if (code == null) {
            callback.error("{\"ret\":\"HY_FAILED\",\"msg\":\"scan cancelled\"}");
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("ret", "HY_SUCCESS");
            result.put("code", code);
            result.put("format", format);
        } catch (JSONException ignored) {
        }
        callback.success(result.toString());
    }
}
