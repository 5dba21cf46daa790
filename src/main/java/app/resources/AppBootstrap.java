/*
 * Provides startup helpers: finding the current process name by pid, looking up a MAC address
 * through three fallbacks, and initialize. initialize must run on the main thread; it writes
 * shared static state into Util and AppUtils and builds four pool holders, kept both in a list and
 * in a map keyed by class. It then creates the TransactionManager once under a class lock and
 * schedules a StartupTask that starts it, so the manager must exist before that task is queued.
 */
package app.resources;

import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import app.permission.AppUtils;
import app.support.LogUtil;
import transaction.TimeoutTask;
import transaction.TransactionManager;
import transaction.TransactionManagerHolder;
import player.core.Util;
import threadpool.CommonPoolHolder;
import threadpool.HttpPoolHolder;
import threadpool.ScheduledPoolHolder;
import threadpool.SinglePoolHolder;

public abstract class AppBootstrap {

    /**
     * Matches this process's pid against the running-process list. Returns null when the service
     * or the list is missing or no entry matches, and initialize stores that null as is.
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();

        ActivityManager manager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.pid == pid) {
                        return process.processName;
                    }
                }
            }
        }

        return null;
    }

    // Tries eth0, then the wlan interface, then WifiManager; returns "" when none is known.
    public static String getMacAddress(Context context) {
        String macAddress = "";

        if (TextUtils.isEmpty(macAddress)) {
            try {
                BufferedReader reader;
                reader = new BufferedReader(
                        new FileReader("/sys/class/net/eth0/address"), 256);

                try {
                    // readLine gives null for an empty file; TextUtils.isEmpty treats null as
                    // empty, so the later sources are still tried.
                    macAddress = reader.readLine();
                } finally {
                    reader.close();
                }
            } catch (IOException e) {
                // A missing or unreadable file is only logged, and the lookup falls through to the
                // next source.
                e.printStackTrace();
            }
        }

        if (Build.VERSION.SDK_INT >= 23 && TextUtils.isEmpty(macAddress)) {
            try {
                for (NetworkInterface networkInterface : Collections.list(
                        NetworkInterface.getNetworkInterfaces())) {
                    // Any interface whose name contains wlan qualifies, and the first one with a
                    // hardware address ends the loop.
                    if (!networkInterface.getName().contains("wlan")) {
                        continue;
                    }
                    byte[] addr = networkInterface.getHardwareAddress();
                    if (addr == null) {
                        continue;
                    }
                    StringBuilder buf = new StringBuilder();
                    for (byte b : addr) {
                        // b & 255 maps the signed byte into 0..255; toHexString adds no leading
                        // zero, so the bytes 0x02 and 0x0A give 2:a.
                        buf.append(Integer.toHexString(b & 255) + ":");
                    }
                    // Drops the trailing colon. An empty address array leaves an empty string,
                    // which still lets the WifiManager step run.
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    macAddress = buf.toString();
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(macAddress)) {
            // Turns a null left by readLine back into an empty string, so the method never returns
            // null.
            macAddress = "";
            WifiManager wifiManager =
                    (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = null;
                // A NullPointerException from getConnectionInfo is logged and treated as having no
                // connection info.
                try {
                    wifiInfo = wifiManager.getConnectionInfo();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                if (wifiInfo != null && wifiInfo.getMacAddress() != null)
                    macAddress = wifiInfo.getMacAddress();
            }
        }

        return macAddress;
    }

    public static void initialize(Context context) {
        Util.appContext = context;
        Util.deviceId = context.getPackageName();
        context.getPackageName();
        // deviceId receives the package name, while packageName receives the process name, which
        // can be null.
        Util.packageName = getProcessName(context);
        LogUtil.enabled = false;

        final Thread uiThread = Thread.currentThread();
        // If this throws, the Util fields above are already written, but AppUtils is still
        // untouched.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalThreadStateException("Not on ui thread");
        }
        AppUtils.mainThread = uiThread;
        // The no-argument Handler binds to the current thread's looper, and the check above
        // guarantees that this is the main looper.
        AppUtils.mainHandler = new Handler();
        // Each call replaces the list and the map, so they hold only the holders created by the
        // latest call.
        AppUtils.holders = new ArrayList<>();
        AppUtils.holderMap = new HashMap<>();

        AppUtils.singlePoolHolder = new SinglePoolHolder();
        // The list order is single, scheduled, common, http. The map keys each holder by its
        // runtime class, so it keeps one entry per class.
        AppUtils.holders.add(AppUtils.singlePoolHolder);
        AppUtils.holderMap.put(
                AppUtils.singlePoolHolder.getClass(),
                AppUtils.singlePoolHolder);
        AppUtils.scheduledPoolHolder = new ScheduledPoolHolder();
        AppUtils.holders.add(AppUtils.scheduledPoolHolder);
        AppUtils.holderMap.put(
                AppUtils.scheduledPoolHolder.getClass(),
                AppUtils.scheduledPoolHolder);
        AppUtils.commonPoolHolder = new CommonPoolHolder();
        AppUtils.holders.add(AppUtils.commonPoolHolder);
        AppUtils.holderMap.put(
                AppUtils.commonPoolHolder.getClass(),
                AppUtils.commonPoolHolder);
        AppUtils.httpPoolHolder = new HttpPoolHolder();
        AppUtils.holders.add(AppUtils.httpPoolHolder);
        AppUtils.holderMap.put(
                AppUtils.httpPoolHolder.getClass(),
                AppUtils.httpPoolHolder);

        synchronized (TransactionManagerHolder.class) {
            // The flag keeps the manager created only once, even though the holders above are
            // rebuilt on every call.
            if (!TransactionManagerHolder.initialized) {
                new TimeoutTask(1000);
                new ConcurrentLinkedQueue<>();
                TransactionManagerHolder.instance = new TransactionManager();
                TransactionManagerHolder.initialized = Boolean.TRUE;
            } else {
                LogUtil.logDebug("c", "TransactionManager already inited.");
            }
        }

        long startTimestamp = System.currentTimeMillis();
        // Scheduled only after the manager exists, because StartupTask.run calls start on
        // TransactionManagerHolder.instance.
        AppUtils.scheduleOnPool(new StartupTask(startTimestamp), TimeUnit.SECONDS);
    }
}
