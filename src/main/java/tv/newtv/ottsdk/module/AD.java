/*
 * Passes ad requests from Java maps to the native SDK layer and hands back its JSON reply as a
 * StringBuffer, or null when the native call returns a nonzero code or no payload. getAD forwards
 * the reply unchanged. getAD2to1 forces API version 2.0 and reshapes each ad in the requested ad
 * spaces so its material fields sit in a one-element "materials" array. getLocalAd,
 * enablePreloadHotAd and report are thin pass-throughs, and the int results are native codes.
 */
package tv.newtv.ottsdk.module;

import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.ottsdk.NewtvSdk;
import tv.newtv.ottsdk.common.NTLog;
import tv.newtv.ottsdk.common.TransferData;
import tv.newtv.ottsdk.common.utils;

public class AD {

    private String TAG = "newtvsdk";

    /**
     * The twelve per-ad keys that getAD2to1 lifts out of each ad object; a key the ad lacks still
     * lands in the material entry, because optString yields "" for it.
     */
    String[] MaterialInfo = new String[]{"file_path", "event_content", "event_type", "file_inject", "file_md5", "file_name", "name", "file_source", "id", "type", "file_size", "play_time"};

    public int enablePreloadHotAd(String adSpace) {
        return NewtvSdk.nativeApiInterface.adEnablePreloadHotAd(adSpace);
    }

    public StringBuffer getAD(Map<String, String> params) {
        StringBuffer param = utils.mapToHttpQuery(params);
        NTLog.i(TAG, "ad request param: " + param.toString());
        if (params == null) {
            return null;
        }

        TransferData transferData = new TransferData();
        StringBuffer result = null;
        // Removing through the values() view deletes whole entries from the caller's own map, so
        // null- and empty-valued parameters never reach the native call, and the map must support
        // removal.
        params.values().removeAll(Collections.singleton(null));
        params.values().removeAll(Collections.singleton(""));

        int code = NewtvSdk.nativeApiInterface.adGetAD(params, transferData);
        if (code == 0 && transferData.getResult() != null) {
            result = new StringBuffer();
            result.append(transferData.getResult());
        }

        return result;
    }

    public StringBuffer getAD2to1(Map<String, String> params) {
        utils.mapToHttpQuery(params).toString();

        if (params == null) {
            return null;
        }

        TransferData transferData = new TransferData();
        StringBuffer result = null;
        params.values().removeAll(Collections.singleton(null));
        params.values().removeAll(Collections.singleton(""));
        // Set after the cleanup, so it overwrites any value the caller gave; the caller's map
        // keeps this change and the removals even when the method returns null below.
        params.put("apiversion", "2.0");


        // With no "at" there are no ad spaces to reshape; an "at" whose value was empty was
        // already removed above and also ends here.
        if (!params.containsKey("at")) {
            return null;
        }

        // For at="a,b" the loop below visits adspaces.a and then adspaces.b, and skips any code
        // that has no array in the reply.
        String[] adcode = params.get("at").split(",");

        int code = NewtvSdk.nativeApiInterface.adGetAD(params, transferData);
        if (code != 0 || transferData.getResult() == null) {
            return null;
        }

        // Created before parsing, so a JSONException returns this empty buffer rather than null.
        result = new StringBuffer();

        try {
            JSONObject jsonObject = new JSONObject(transferData.getResult());
            String status = jsonObject.optString("status");
            NTLog.d("newtvsdk", "status=" + status);
            // Only a status of exactly "1" is reshaped; a missing status reads as "" and yields
            // null.
            if (!status.equals("1")) {
                Log.e("newtvsdk", "status is not ok, return null");
                return null;
            }

            JSONObject adspaceoObject = jsonObject.optJSONObject("adspaces");
            if (adspaceoObject == null) {
                NTLog.e("newtvsdk", "adspaceoObject is null");
                return null;
            }
            for (int i = 0; i < adcode.length; i++) {
                String at = adcode[i];
                JSONArray jsonArray = adspaceoObject.optJSONArray(at);
                if (jsonArray != null) {
                    NTLog.d("newtvsdk", at + " is not null");
                    int count = jsonArray.length();
                    for (int j = 0; j < count; j++) {
                        JSONObject jsonObject1 = jsonArray.optJSONObject(j);
                        // move the material fields of each ad into a "materials" array
                        HashMap<String, String> json = new HashMap<String, String>();
                        int subcount = MaterialInfo.length;
                        for (int k = 0; k < subcount; k++) {
                            String key = MaterialInfo[k];
                            json.put(key, jsonObject1.optString(key));
                            jsonObject1.remove(key);
                        }


                        JSONObject jsonObject2 = new JSONObject(json);
                        JSONArray jsonArray1 = new JSONArray();
                        jsonArray1.put(jsonObject2);

                        // The ad is edited in place inside jsonObject, so the final toString
                        // carries the new shape; {"id":"7","pos":1} becomes
                        // {"pos":1,"materials":[{"id":"7","file_path":"",...}]} with all twelve
                        // keys in the material.
                        jsonObject1.put("materials", jsonArray1);
                    }
                }
            }


            result.append(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return result;
    }

    public StringBuffer getLocalAd(String at) {
        // A null code returns null without calling the native layer.
        if (at == null) {
            NTLog.i(TAG, "getLocalAd param: url is null");
            return null;
        }

        TransferData transferData = new TransferData();
        StringBuffer result = null;
        int code = NewtvSdk.nativeApiInterface.adGetLocalAd(at, transferData);
        if (code == 0 && transferData.getResult() != null) {
            result = new StringBuffer();
            result.append(transferData.getResult());
        }
        return result;
    }

    public int report(Map<String, String> params) {
        StringBuffer param = utils.mapToHttpQuery(params);
        return NewtvSdk.nativeApiInterface.adReport(param.toString());
    }
}
