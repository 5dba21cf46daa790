package app.popup;

import android.app.Dialog;
import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The web view's popup menu (e.g. "save to album" on a long-pressed image): one item per tag, the
 * tag set on the item's view, every item going to the same click listener. showing tracks the
 * dialog: show() opens it once, closing it clears the flag.
 */
public final class PopupController {
    public final AtomicBoolean showing = new AtomicBoolean(false);
    public final Dialog dialog;
    public final WVUCWebView webView;

    public PopupController(Context context, WVUCWebView webView, String[] tags, View.OnClickListener listener) {
        this.webView = webView;
        this.dialog = new Dialog(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        if (tags != null) {
            for (String tag : tags) {
                TextView item = new TextView(context);
                item.setText(tag);
                item.setTag(tag);
                item.setGravity(Gravity.CENTER);
                item.setPadding(pad, pad, pad, pad);
                item.setFocusable(true);
                item.setOnClickListener(listener);
                list.addView(item);
            }
        }
        dialog.setContentView(list);
        dialog.setOnDismissListener(d -> showing.set(false));
    }

    public void show() {
        if (showing.compareAndSet(false, true)) {
            dialog.show();
        }
    }
}
