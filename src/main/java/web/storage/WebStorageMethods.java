/*
 * Serves page storage calls: each action reads or writes one key in a private SharedPreferences
 * file, then answers the callback with a JSON string built by answer. Unknown actions return
 * false, leaving the call unhandled. Every known action returns true whether it succeeded or
 * failed, and failures go to callback.error.
 */
package web.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import f.AppContextHolder;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import plugin.Plugin;

public class WebStorageMethods extends Plugin {
    public static final String[] methodNames = new String[] { "setItem", "getItem", "removeItem", "clearStorage", "clearStorageSync" };

    /** The pages' key/value store: one preferences file shared by all pages. */
    public static final String PREFS_NAME = "wv_storage";

    /**
     * params is a JSON object: {"key": ..., "value": ...} for setItem, {"key": ...} for getItem and
     * removeItem, nothing for the clear methods. getItem answers {"data": value}, null when the key
     * is not stored.
     */
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (!Arrays.asList(methodNames).contains(action)) {
            return false;
        }
        Context context = AppContextHolder.application;
        if (context == null) {
            callback.error(answer("HY_FAILED", "storage not ready"));
            return true;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if ("clearStorage".equals(action)) {
            // apply writes in the background, so success is reported before the data reaches disk.
            prefs.edit().clear().apply();
            callback.success(answer("HY_SUCCESS", null));
            return true;
        }
        if ("clearStorageSync".equals(action)) {
            // Written to disk before answering.
            if (prefs.edit().clear().commit()) {
                callback.success(answer("HY_SUCCESS", null));
            } else {
                callback.error(answer("HY_FAILED", "clear failed"));
            }
            return true;
        }
        JSONObject args;
        try {
            // Missing or empty params parse as an empty object, which then fails the key check
            // below.
            args = new JSONObject(params == null || params.isEmpty() ? "{}" : params);
        } catch (JSONException e) {
            callback.error(answer("HY_PARAM_ERR", "params are not a JSON object"));
            return true;
        }
        // A non-string key is turned into text, so {"key": 5} stores under "5"; an absent or empty
        // key is rejected.
        String key = args.optString("key", "");
        if (key.isEmpty()) {
            callback.error(answer("HY_PARAM_ERR", "key missing"));
            return true;
        }
        if ("setItem".equals(action)) {
            if (!args.has("value")) {
                callback.error(answer("HY_PARAM_ERR", "value missing"));
                return true;
            }
            // The value is stored as text, so {"value": 42} comes back from getItem as "42".
            prefs.edit().putString(key, args.optString("value")).apply();
            callback.success(answer("HY_SUCCESS", null));
        } else if ("getItem".equals(action)) {
            String value = prefs.getString(key, null);
            try {
                JSONObject result = new JSONObject(answer("HY_SUCCESS", null));
                // JSONObject.NULL keeps the data field present as null; putting a plain null would
                // remove the key instead.
                result.put("data", value == null ? JSONObject.NULL : value);
                callback.success(result.toString());
            } catch (JSONException e) {
                callback.error(answer("HY_FAILED", e.getMessage()));
            }
        } else {
            // Only removeItem reaches this branch, and removing an absent key still answers
            // success.
            prefs.edit().remove(key).apply();
            callback.success(answer("HY_SUCCESS", null));
        }
        return true;
    }

    /**
     * Builds {"ret": ret, "msg": msg} and leaves msg out when it is null; answer("HY_PARAM_ERR",
     * "key missing") gives {"ret":"HY_PARAM_ERR","msg":"key missing"}.
     */
    static String answer(String ret, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("ret", ret);
            if (msg != null) {
                json.put("msg", msg);
            }
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}
