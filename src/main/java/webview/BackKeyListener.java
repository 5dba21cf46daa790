/*
 * Intercepts the Back key on a WebView fragment and, when the shared preference
 * enableAlertBeforeUnload is true, asks for confirmation before going back. The dialog text comes
 * from the enable_alert_content preference, falling back to a string resource. Confirming hands
 * off to GoBackClickListener, which steps the fragment's web view back; cancelling only closes the
 * dialog.
 */
package webview;

import android.taobao.windvane.basic.R;
import android.taobao.windvane.fragment.WVWebViewFragment;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.share.SharePrefs;

public final class BackKeyListener implements View.OnKeyListener {

    public final WVWebViewFragment fragment;

    public BackKeyListener(WVWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-up is handled; key-down and other keys return false so normal handling
        // continues.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // 处理返回键
                Boolean enableAlertBeforeUnload = (Boolean) SharePrefs.getShareValue(WVWebViewFragment.b(fragment),
                        "enableAlertBeforeUnload", Boolean.FALSE);
                if (enableAlertBeforeUnload) {
                    String alertContent = (String) SharePrefs.getShareValue(WVWebViewFragment.b(fragment),
                            "enable_alert_content", fragment.getString(R.string.enable_alert_content));
                    AlertDialog.Builder builder = new AlertDialog.Builder(WVWebViewFragment.b(fragment));
                    builder.setMessage(alertContent);
                    builder.setPositiveButton(fragment.getString(R.string.enable_alert_ok), new GoBackClickListener(this));// goBack
                    builder.setNegativeButton(fragment.getString(R.string.enable_alert_cancel), null);
                    builder.show();
                    // Returning true consumes Back so the page does not also navigate before the
                    // user answers.
                    return true;
                }
            }
        }
        return false;
    }
}
