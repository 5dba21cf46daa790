/*
 * One broadcast receiver with two roles chosen by kind: 0 treats target as a BaseActivity, and any
 * other value treats it as a NetworkMonitor. In the activity role it finishes on service shutdown,
 * turns raw connectivity changes into app-level connected or disconnected broadcasts only on a
 * state change, and kills the process on home or recent-apps. In the monitor role it records
 * connectivity and, on reconnection, restarts or queues every task that is neither complete nor
 * cancelled.
 */
package ui;

import network.NetworkMonitor;
import network.NetworkTaskGroup;

import tasks.TaskItem;
import tasks.TaskRunner;
import tasks.TaskState;

import utils.CollectionUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import app.jsbridge.JsMethodCollector;
import app.permission.AppUtils;

import player.core.Util;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class MultiReceiver extends BroadcastReceiver {

    public final int kind;
    public final Object target;

    public MultiReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        BaseActivity baseActivity;
        switch (kind) {

            case 0:
                baseActivity = (BaseActivity) target;
                String action = intent.getAction();

                baseActivity.getLogTag();
                // After finish, control falls through. The destroy action matches no later check,
                // so the method returns.
                if (BaseActivity.ACTION_ON_DESTROY_SERVICE.equals(action)) {
                    baseActivity.finish();
                } else if (BaseActivity.ACTION_NET_CONNECTED.equals(action) || BaseActivity.ACTION_NET_DISCONNECTED.equals(action)) {

                    BaseActivity.notifyFragments(baseActivity);
                    return;
                }

                if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                    if (baseActivity.networkListening) {
                        // onNetworkChanged runs on every CONNECTIVITY_CHANGE, even when the state
                        // is unchanged.
                        baseActivity.onNetworkChanged(AppUtils.isNetworkConnected(Util.appContext));
                        if (AppUtils.isNetworkConnected(Util.appContext)) {
                            // Example: a stored false followed by a connected network sets the
                            // flag and sends ACTION_NET_CONNECTED once. Further connected events
                            // return here.
                            if (baseActivity.networkConnected) {
                                return;
                            }

                            long t1 = System.currentTimeMillis();

                            baseActivity.networkConnected = true;
                            BaseActivity ctx = baseActivity;
                            ctx.sendBroadcast(new Intent(BaseActivity.ACTION_NET_CONNECTED));
                            return;
                        }

                        // The disconnect broadcast is likewise sent only on a change from
                        // connected.
                        if (!baseActivity.networkConnected) {
                            return;
                        }

                        long t2 = System.currentTimeMillis();
                        Log.e("NetworkChanged", "[" + t2 + "]" + "Network disconnected!");
                        baseActivity.networkConnected = false;
                        baseActivity.sendBroadcast(new Intent(BaseActivity.ACTION_NET_DISCONNECTED));

                    }

                } else if (BaseActivity.ACTION_KEY_HOME.equals(action) || "android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(action)) {
                    action = intent.getAction();
                    Log.e(baseActivity.getLogTag(), (new StringBuilder("onHandleDefaultReceiver ---> action: ")).append(action).toString());

                    // CLOSE_SYSTEM_DIALOGS is sent for several reasons. Only "homekey" and
                    // "recentapps" go on to kill the process; any other reason returns.
                    if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(action)) {
                        String reason = intent.getStringExtra("reason");
                        Log.e(baseActivity.getLogTag(), (new StringBuilder("Triggered \"HOME_KEY\" broadcast receiver ---> reason: ")).append(reason).toString());
                        if (TextUtils.equals(reason, "homekey") || TextUtils.equals(reason, "recentapps")) {
                            Log.e(baseActivity.getLogTag(), "Triggered \"HOME_KEY(" + reason + ")\" broadcast receiver ---> onSystemHomeKeyPressed() invoked!");

                        } else {
                            return;
                        }
                    } else if (!BaseActivity.ACTION_KEY_HOME.equals(action)) {
                        return;
                    } else {
                        Log.e(baseActivity.getLogTag(), "Triggered \"HOME_KEY(" + "ACTION_KEY_HOME" + ")\" broadcast receiver ---> onSystemHomeKeyPressed() invoked!!");
                    }
                    // Ends the whole process, not just this activity.
                    baseActivity.killProcess();
                }
                return;

            default:
                NetworkMonitor nw = (NetworkMonitor) target;
                // The previous value is kept so that only changes in connectivity trigger work.
                boolean prev = nw.connected;

                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo ni = manager.getActiveNetworkInfo();

                // No active network counts as disconnected.
                boolean current = ni != null && ni.isConnected();
                nw.connected = current;

                if (prev == current) {
                    return;
                }

                JsMethodCollector collector = nw.collector;
                if (current) {

                    NetworkTaskGroup group = (NetworkTaskGroup) collector.sources;
                    Iterator iterator = CollectionUtils.snapshot((Set) group.tasks).iterator();
                    for (; iterator.hasNext(); ) {

                        TaskItem taskInfo = (TaskItem) iterator.next();

                        TaskRunner task = (TaskRunner) taskInfo;

                        // Completed and cancelled tasks are left as they are.
                        if (task.isComplete()) {
                            continue;
                        }

                        if (task.isCancelled()) {
                            continue;
                        }

                        // Each remaining task is cleared and marked PAUSED before it is queued or
                        // started.
                        task.clear();

                        task.state = TaskState.PAUSED;

                        // When resumeImmediately is set, the task is added to pendingTasks;
                        // otherwise it begins right away.
                        if (group.resumeImmediately) {
                            ((List) group.pendingTasks).add(task);
                            continue;
                        } else {
                            task.begin();
                        }
                    }
                } else {
                    collector.getClass();
                }
        }


    }
}
