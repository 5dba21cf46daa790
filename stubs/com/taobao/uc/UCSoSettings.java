// Stand-in for com.taobao.uc.UCSoSettings (the UC core download settings, not served): the core
// and player URLs (none configured in this app) and the core type / debuggable switches. A setter
// given an empty value keeps the current one.
package com.taobao.uc;

import android.text.TextUtils;

public class UCSoSettings {
    private static final UCSoSettings INSTANCE = new UCSoSettings();

    public String UC_CORE_URL_32 = "";
    public String UC_CORE_URL_64 = "";
    public String UC_CORE_URL_DEBUG_32 = "";
    public String UC_CORE_URL_DEBUG_64 = "";
    public String UC_CORE_URL_DEBUG_X86 = "";
    public String UC_PLAYER_URL = "";
    public String UC_CORE_TYPE = "thin";
    public String UC_DEBUGGABLE = "false";

    public static UCSoSettings getInstance() {
        return INSTANCE;
    }

    public UCSoSettings setUCCoreDebug32(String url) {
        if (!TextUtils.isEmpty(url)) UC_CORE_URL_DEBUG_32 = url;
        return this;
    }

    public UCSoSettings setUCCoreDebug64(String url) {
        if (!TextUtils.isEmpty(url)) UC_CORE_URL_DEBUG_64 = url;
        return this;
    }

    public UCSoSettings setUCCoreRelease32(String url) {
        if (!TextUtils.isEmpty(url)) UC_CORE_URL_32 = url;
        return this;
    }

    public UCSoSettings setUCCoreRelease64(String url) {
        if (!TextUtils.isEmpty(url)) UC_CORE_URL_64 = url;
        return this;
    }

    public UCSoSettings setUCPlayerUrl(String url) {
        if (!TextUtils.isEmpty(url)) UC_PLAYER_URL = url;
        return this;
    }
}
