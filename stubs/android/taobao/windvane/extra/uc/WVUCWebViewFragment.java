// Stand-in for WindVane's WVUCWebViewFragment (not served): a fragment showing one WVUCWebView
// (the page of the "url" argument); the back key on the page goes through BackKeyListener, which
// asks before leaving when the page asked for it.
package android.taobao.windvane.extra.uc;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

public class WVUCWebViewFragment extends Fragment {
    public static final String URL = "url";

    public Activity activity;
    public WVUCWebView webView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WVUCWebView(activity);
        webView.setWebViewClient(new WebViewClient());
        webView.setOnKeyListener(new BackKeyListener(this));
        Bundle args = getArguments();
        String url = args == null ? null : args.getString(URL);
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }
}
