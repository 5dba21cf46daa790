// Stand-in for WindVane's WVUCWebView (not served), on android.webkit (through the UC WebView
// stand-in). What the app's UC files use: a long press on an image opens the save popup
// (ImageLongPressListener -> PopupMenuClickListener), the size of the view is reported on the
// first layout (WebViewSizeLogger), and its handler tells the user the save result (404 saved,
// 405 not saved), as WindVane does. One static web view can be kept warm on the main thread.
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import app.popup.PopupController;

import com.uc.webview.export.WebView;

import java.util.Locale;

public class WVUCWebView extends WebView implements Handler.Callback {
    public static WVUCWebView staticWebView;

    public Context context;
    public Handler mHandler;
    public String mImageUrl;
    public PopupController mPopupController;
    public String[] mPopupMenuTags;
    public View.OnClickListener mPopupClickListener;
    public boolean longPressSaveImage = true;
    public boolean mIsCoreDestroy = false;

    public WVUCWebView(Context context) {
        super(context);
        this.context = context;
        this.mHandler = new Handler(Looper.getMainLooper(), this);
        this.mPopupMenuTags = new String[]{isChinese() ? "保存到相册" : "Save to album"};
        this.mPopupClickListener = new PopupMenuClickListener(this);
        setOnLongClickListener(new ImageLongPressListener(this));
        getViewTreeObserver().addOnGlobalLayoutListener(new WebViewSizeLogger(this));
    }

    private static boolean isChinese() {
        return Locale.getDefault().getLanguage().startsWith("zh");
    }

    public Context _getContext() {
        return context;
    }

    /** The Alibaba network channel is never used: pages load through the web view's own network. */
    public boolean useAliNetwork() {
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 404:
                Toast.makeText(context, isChinese() ? "图片保存到相册成功" : "Success to save picture", Toast.LENGTH_LONG).show();
                return true;
            case 405:
                Toast.makeText(context, isChinese() ? "图片保存到相册失败" : "Failed to save picture", Toast.LENGTH_LONG).show();
                return true;
            default:
                return false;
        }
    }

    public static void createStaticWebViewOnMainThread(Context context) {
        if (staticWebView == null) {
            staticWebView = new WVUCWebView(context.getApplicationContext());
        }
    }

    public static void destroyStaticWebViewOnMainThread() {
        WVUCWebView view = staticWebView;
        staticWebView = null;
        if (view != null) {
            destory(view);
            view.mIsCoreDestroy = true;
        }
    }

    public static void destory(WVUCWebView view) {
        view.destroy();
    }
}
