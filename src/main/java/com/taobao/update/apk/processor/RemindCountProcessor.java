/*
 * Limits how often an update prompt is shown for each version, keeping a per-version counter in
 * the private "notification_record" SharedPreferences. execute fails the task with -53 when the
 * network condition is unmet and lets forced updates pass without counting. In mode 2 it fails
 * with -52 once the stored count reaches remindCount; otherwise it raises the counter through
 * NotifyRecord.
 */
package com.taobao.update.apk.processor;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taobao.update.apk.MainUpdateData;
import com.taobao.update.apk.UpdateTask;
import com.taobao.update.common.framework.Processor;
import com.taobao.update.common.framework.UpdateRuntime;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RemindCountProcessor implements Processor<UpdateTask> {
    @Override
    public void execute(UpdateTask task) {

        if (task.isNetworkConditionUnmet()) {
            task.success = false;
            task.errorCode = -53;
            return;
        }

        if (task.isForceUpdate()) {
            return;
        }

        MainUpdateData updateinfo = task.updateData;

        //限制弹窗次数
        if (task.updateMode == 2) {

            int alreadyNotifyTimes = NotifyRecord.getCount(updateinfo.version);
            UpdateRuntime.log("info.remindCount is " + updateinfo.remindCount + ", already notify times is: " + alreadyNotifyTimes);
            logMessage("info.remindCount is " + updateinfo.remindCount + ", already notify times is: " + alreadyNotifyTimes);

            // A remindCount of 0 or below always blocks mode 2; with remindCount 3, a stored count
            // of 3 is refused, while an absent count (-1) is allowed.
            if (updateinfo.remindCount <= 0 || alreadyNotifyTimes >= updateinfo.remindCount) {
                task.success = false;
                task.errorCode = -52;
                task.errorMsg = "NOTIFY_TOO_MANY_TIMES";
                return;
            }
        }

        // Reached by every non-forced task that was not refused, in any mode, so the count rises
        // even where the mode-2 limit was never checked.
        NotifyRecord.incrementCount(updateinfo.version, updateinfo.remindCount);
    }

    private void logMessage(String msg) {
    }

    public static class NotifyRecord {

        private static final String PREFS_NAME = "notification_record";

        public static SharedPreferences getPrefs() {
            return UpdateRuntime.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }

        /**
         * Wipes every stored count and sets this version's count to 0, so the next increment
         * clears again and restarts at 1.
         */
        public static void clear(String version) {
            SharedPreferences.Editor editor = getPrefs().edit();
            String key = buildKey(version);
            editor.clear();
            editor.putInt(key, 0);
            editor.apply();
        }

        /**
         * With no count yet (-1) or a count of 0, all stored entries are wiped and this version
         * starts at 1, so only the latest version's count survives. It then grows by one until it
         * equals maxCount and stays there; with maxCount 2 it goes 1, 2, 2.
         */
        public static void incrementCount(String version, int maxCount) {
            if (TextUtils.isEmpty(version) || maxCount <= 0) {
                return;
            }
            int curCount = getCount(version);
            SharedPreferences.Editor editor = getPrefs().edit();
            String key = buildKey(version);
            if (curCount <= 0) {
                editor.clear();
                editor.putInt(key, 1);
            } else if (curCount < maxCount) {
                editor.putInt(key, ++curCount);
            }
            editor.apply();
        }

        /**
         * Returns -1 both for an empty version and for a version never recorded.
         */
        public static int getCount(String version) {

            if (TextUtils.isEmpty(version)) {
                return -1;
            }

            String key = buildKey(version);
            return getPrefs().getInt(key, -1);
        }

        /**
         * The key is the version string itself, and an empty version maps to "".
         */
        private static String buildKey(String version) {
            if (TextUtils.isEmpty(version)) {
                return "";
            }

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            dateFormat.format(new Date());
            return version;
        }

    }
}
