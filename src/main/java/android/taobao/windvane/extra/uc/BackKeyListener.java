/*
 * Intercepts the back key on a web view fragment and, when a shared preference enables it, shows a
 * confirmation dialog instead of letting the back press through. Confirming hands off to
 * ExitDialogClickListener, which finishes the fragment's activity. Returning true consumes the
 * key, while false leaves normal back handling in place.
 */
package android.taobao.windvane.extra.uc;

import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.resources.Strings;
import app.share.SharePrefs;

public final class BackKeyListener implements View.OnKeyListener {
    
    public final WVUCWebViewFragment fragment;
    
    public BackKeyListener(WVUCWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-up of back is handled, so the key-down and every other key pass through
        // untouched.
        if (event.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_BACK) {
        	return false;
        }

    	WVUCWebViewFragment fragment = this.fragment;
        Boolean enableAlertBeforeUnload = (Boolean)SharePrefs.getShareValue(fragment.activity, "enableAlertBeforeUnload", false);
        if (!enableAlertBeforeUnload) {
        	return false;
        }

        // The dialog text comes from a shared preference and falls back to the bundled string
        // resource.
        String message = (String)SharePrefs.getShareValue(fragment.activity, "enable_alert_content", fragment.getString(Strings.enable_alert_content));
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
        builder.setMessage(message);
        builder.setPositiveButton(
        		fragment.getString(Strings.enable_alert_ok),
        		new ExitDialogClickListener(this));
        builder.setNegativeButton(
        		fragment.getString(Strings.enable_alert_cancel),
        		null);
        // Cancel has no listener, so it only closes the dialog and the page stays.
        builder.show();
        return true;
    }
}
