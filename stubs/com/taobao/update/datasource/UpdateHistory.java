// Stand-in for the Alibaba EMAS update SDK's com.taobao.update.datasource.UpdateHistory (SDK not
// served): what the last update changed, read from the default preferences (the same
// "update_history_c_md5" key UpdateBusiness reads for md5Sum). Empty until an update records it.
package com.taobao.update.datasource;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public final class UpdateHistory {
    public static final String KEY_CURRENT_MD5 = "update_history_c_md5";
    public static final String KEY_FUTURE_MD5 = "update_history_f_md5";
    public static final String KEY_FROM_VERSION = "update_history_from_version";
    public static final String KEY_BATCH_BID = "update_history_batch_bid";
    public static final String KEY_PENDING_VERSION = "update_history_pending_version";
    /** Read by datasource.UpdateUtils.getLastUpdateMd5 (packageMd5 of the fetch). */
    public static final String KEY_PACKAGE_MD5 = "update_history_package_md5";

    public static final class Data {
        public String fromVersion;
    }

    private UpdateHistory() {
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getCurrentVersionMd5(Context context) {
        return prefs(context).getString(KEY_CURRENT_MD5, "");
    }

    public static String getFutureVersionMd5(Context context) {
        return prefs(context).getString(KEY_FUTURE_MD5, "");
    }

    public static String getLastVersionBatchBid(Context context) {
        return prefs(context).getString(KEY_BATCH_BID, "");
    }

    /** null when no update was recorded. */
    public static Data getData(Context context) {
        String from = prefs(context).getString(KEY_FROM_VERSION, "");
        if (TextUtils.isEmpty(from)) {
            return null;
        }
        Data data = new Data();
        data.fromVersion = from;
        return data;
    }

    /** An install of toVersion (package md5) is being started from fromVersion. */
    public static void recordInstall(Context context, String fromVersion, String toVersion, String md5) {
        prefs(context).edit()
                .putString(KEY_FROM_VERSION, fromVersion)
                .putString(KEY_PENDING_VERSION, toVersion)
                .putString(KEY_FUTURE_MD5, md5)
                .apply();
    }

    /** The version an install was started for and not yet reported, "" if none. */
    public static String getPendingVersion(Context context) {
        return prefs(context).getString(KEY_PENDING_VERSION, "");
    }

    /** Closes the pending install; on success its package md5 becomes the current one. */
    public static void finishInstall(Context context, boolean success) {
        SharedPreferences.Editor editor = prefs(context).edit().remove(KEY_PENDING_VERSION);
        if (success) {
            String md5 = getFutureVersionMd5(context);
            editor.putString(KEY_CURRENT_MD5, md5).putString(KEY_PACKAGE_MD5, md5);
        }
        editor.commit();
    }
}
