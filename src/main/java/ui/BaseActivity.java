/*
 * Base class for the app's activities. On create it keeps the screen on and past the keyguard,
 * records itself as the current activity, joins a message id in the shared HandlerRegistry, and
 * registers a receiver for service-shutdown, network and home-key broadcasts. On destroy it
 * reverses both registrations. Its Handler passes messages to MessageCallback, which acts on a few
 * reserved ids and forwards all but the dialog timeout to onHandleMessage. It also owns one
 * waiting dialog, which ShowDialogTask shows and which is dismissed on timeout, on cancel or on
 * destroy.
 */
package ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.messaging.HandlerRegistry;
import app.permission.AppUtils;
import app.support.LogUtil;

import com.ixlaren.common.ui.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import ui.ActivityUtils;

import player.core.Util;

public abstract class BaseActivity extends FragmentActivity implements DialogCallback {

    public static final String ACTION_KEY_HOME = "KEY_HOME";

    /**
     * These reserved negative ids are handled by MessageCallback. The timeout id -32763 is used
     * there and in ShowDialogTask but is not named here.
     */
    public static final int MSG_SHOW_DIALOG = -32767;
    public static final int MSG_WAITING_DIALOG_TIMEOUT_NOTIFY_WEB_JS = -32773;
    public static final int MSG_FINISH_ALL_UI = -32758;

    public static final String ACTION_ON_DESTROY_SERVICE = "LM_ACTION_ON_DESTROY_SERVICE";
    public static final String ACTION_NET_CONNECTED = "LM_ACTION_NET_CONNECTED";
    public static final String ACTION_NET_DISCONNECTED = "LM_ACTION_NET_DISCONNECTED";

    public static final String ACTION_ACTIVITY_ONPAUSE = "LM_ACTION_ACTIVITY_ONPAUSE";

    public final MultiReceiver receiver;

    public String logTag;

    public final Handler handler;

    /**
     * This is always true, so MultiReceiver always handles CONNECTIVITY_CHANGE for this activity.
     */
    public final boolean networkListening = true;
    /**
     * Message ids this activity's handler has joined in HandlerRegistry; onDestroy unregisters
     * each one.
     */
    public final HashSet registeredMessageIds;
    /**
     * The last known network state. MultiReceiver compares against it, so the app-level broadcast
     * is sent only when the state changes.
     */
    public boolean networkConnected;


    public WaitingDialog waitingDialog;


    public BaseActivity() {

        networkConnected = true;

        registeredMessageIds = new HashSet();
        // Kind 0 selects the activity branch of MultiReceiver.
        receiver = new MultiReceiver(0, this);
        // Handler(Callback) binds to the looper of the thread that constructs the activity.
        handler = new Handler(new MessageCallback(this));
    }

    public static void notifyFragments(BaseActivity parent) {
        FragmentManager fm = parent.getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        if (fragments != null) {
            for (Object fraObj : fragments) {
                if (fraObj instanceof BaseFragment) {
                    ((BaseFragment) fraObj).getClass();
                }
            }
        }
    }

    /**
     * Removes any pending timeout message, so an earlier dialog's timeout cannot fire against the
     * next one. ShowDialogTask calls this before showing a new dialog.
     */
    @Override
    public final void cancelPendingDialog() {
        Handler handler = this.handler;
        // pending waiting dialog timeout, see ShowDialogTask
        handler.removeMessages(-32763);
        dismissDialog();
    }


    /**
     * Does nothing if there is no dialog or the activity is no longer alive. The dialog reference
     * is kept after dismissing.
     */
    public final void dismissDialog() {
        if (LogUtil.enabled) {
            LogUtil.formatMessage("dismissDialog");
        }

        if (this.waitingDialog == null) {
            return;
        }
        if (!ActivityUtils.isActivityAlive(this)) {
            return;
        }
        if (this.waitingDialog.isShowing()) {
            this.waitingDialog.dismiss();
        }

    }

    /**
     * The tag is set lazily to the simple name of the runtime subclass and then reused.
     */
    public final String getLogTag() {
        if (TextUtils.isEmpty(logTag)) {
            logTag = getClass().getSimpleName();
        }
        return logTag;
    }

    /**
     * Only the first flag is read. With no flag, or a false one, the message is logged only when
     * LogUtil.enabled is set.
     */
    public final void log(String message, boolean... error) {
        if (error.length > 0 && error[0]) {
            LogUtil.logError(getLogTag(), message);
        } else {
            getLogTag();
            if (LogUtil.enabled) {
                LogUtil.formatMessage(message);
            }
        }
    }

    public void onNetworkChanged(boolean paramBoolean) {
    }

    public void onContentReady() {
    }

    public abstract void onAfterSetContent();

    public abstract void onBeforeSetContent();

    /**
     * Ends the whole app process, not just this activity; MultiReceiver calls it on the home key.
     */
    public void killProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * For each id not yet in registeredMessageIds, the id is recorded and this handler is added to
     * HandlerRegistry's list for that id under its lock. Weak references keep the registry from
     * holding the activity alive.
     */
    public final void registerMessages(int... ids) {

        for (int messageId : ids) {

            if (!registeredMessageIds.contains(messageId)) {
                registeredMessageIds.add(messageId);
                if (handler != null) {

                    Handler handler1 = handler;
                    synchronized (HandlerRegistry.lock) {

                        // The shared sparse array is created on first use, inside the lock so
                        // concurrent callers cannot create it twice.
                        if (HandlerRegistry.handlers == null)
                            HandlerRegistry.handlers = new SparseArray();

                        List<WeakReference<Handler>> refs = (List<WeakReference<Handler>>)
                                HandlerRegistry.handlers.get(messageId);
                        if (refs == null) {
                            refs = new ArrayList();
                            HandlerRegistry.handlers.put(messageId, refs);
                        }

                        boolean result = false;
                        Iterator iterator = refs.iterator();
                        // The scan drops cleared references as it goes and stops at the first
                        // entry that is this handler.
                        while (true) {

                            if (!iterator.hasNext()) {
                                break;
                            }

                            Handler handler = ((WeakReference<Handler>) iterator.next()).get();
                            if (handler == null) {
                                iterator.remove();
                                continue;
                            }
                            if (handler == handler1) {
                                result = true;
                                break;
                            }
                        }

                        // The handler is added only when it is not already present, so it appears
                        // at most once per id.
                        if (!result)
                            refs.add(new WeakReference(handler1));
                    }
                } else {
                    Object obj = HandlerRegistry.lock;
                }
            }
        }

    }

    public abstract void onHandleMessage(Message message);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Util.setCurrentActivity(this);

        // Reads the real state so the first CONNECTIVITY_CHANGE broadcasts only on an actual
        // change.
        networkConnected = AppUtils.isNetworkConnected(this);


        // Lets a MSG_FINISH_ALL_UI sent through the registry finish this activity via
        // MessageCallback.
        registerMessages(MSG_FINISH_ALL_UI);

        this.getLogTag();

        IntentFilter filter = new IntentFilter();

        MultiReceiver tag = receiver;
        ContextCompat.registerReceiver(this, tag, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // These are the actions MultiReceiver's kind-0 branch acts on. Under
        // RECEIVER_NOT_EXPORTED, system broadcasts still arrive but other apps' broadcasts do not.
        IntentFilter receiver = new IntentFilter();
        receiver.addAction(ACTION_ON_DESTROY_SERVICE);
        receiver.addAction(ACTION_NET_CONNECTED);
        receiver.addAction(ACTION_NET_DISCONNECTED);
        receiver.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        receiver.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        receiver.addAction(ACTION_KEY_HOME);

        ContextCompat.registerReceiver(this, tag, receiver, ContextCompat.RECEIVER_NOT_EXPORTED);
        return;

    }


    @Override
    public void onDestroy() {
        dismissDialog();

        Integer[] ids;

        Handler handler = this.handler;
        // Clears all pending messages, including a dialog timeout, so none run after destroy.
        handler.removeCallbacksAndMessages((Object) null);
        HashSet set = registeredMessageIds;
        if (set != null && set.size() > 0) {
            // Copies the ids to an array first, so the set is not changed while it is being
            // iterated.
            ids = (Integer[]) set.toArray(new Integer[set.size()]);
            for (Integer mid : ids) {
                set.remove(mid);
                HandlerRegistry.unregister(mid, handler);
            }
        }
        unregisterReceiver(this.receiver);
        super.onDestroy();
        System.gc();
        getLogTag();
        return;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result;
        // Action 0 is ACTION_DOWN and key code 4 is KEYCODE_BACK, so Back finishes the activity on
        // press instead of using the default handling.
        if (event.getAction() == 0 && keyCode == 4) {
            finish();
            result = true;
        } else {

            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.getLogTag();
        return;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The current-activity reference is cleared only when finishing, so a paused but live
        // activity stays current.
        if (this.isFinishing()) {
            Util.setCurrentActivity(null);
        }
        getLogTag();

        this.isFinishing();
    }

    @Override
    public void onResume() {
        // The activity is recorded before super.onResume.
        Util.setCurrentActivity(this);
        super.onResume();
        this.getLogTag();
    }

    /**
     * Every setContentView overload runs onBeforeSetContent, then the real call, then
     * onAfterSetContent and onContentReady, in that order.
     */
    @Override
    public final void setContentView(int layoutId) {
        onBeforeSetContent();
        super.setContentView(layoutId);
        onAfterSetContent();
        onContentReady();
    }

    @Override
    public void setContentView(View layout) {
        onBeforeSetContent();
        super.setContentView(layout);
        onAfterSetContent();
        onContentReady();
    }

    @Override
    public final void setContentView(View roundLayout, ViewGroup.LayoutParams params) {
        onBeforeSetContent();
        super.setContentView(roundLayout, params);
        onAfterSetContent();
        onContentReady();
    }

    /**
     * Posts to the main thread so it can be called from any thread. The holder becomes the object
     * of the timeout message, for the toast.
     */
    public final void showWaitingDialog(String message) {
        ActivityHolder holder = new ActivityHolder(this);
        AppUtils.runOnMainThread(new ShowDialogTask(this, message, holder));
    }

}
