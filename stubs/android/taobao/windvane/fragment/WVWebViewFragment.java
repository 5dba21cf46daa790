// Stand-in for WindVane's WVWebViewFragment (not served; field and accessor keep WindVane's
// obfuscated names: a = the web view, b(fragment) = the host activity): a fragment showing one
// android.webkit WebView (the page of the "url" argument); the back key on the page goes through
// webview.BackKeyListener, which asks before going back when the page asked for it.
package android.taobao.windvane.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import webview.BackKeyListener;

public class WVWebViewFragment extends Fragment {
    public static final String URL = "url";

    public WebView a;
    private Activity activity;

    public static Activity b(WVWebViewFragment fragment) {
        return fragment.activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        a = new WebView(activity);
        a.setWebViewClient(new WebViewClient());
        a.setOnKeyListener(new BackKeyListener(this));
        Bundle args = getArguments();
        String url = args == null ? null : args.getString(URL);
        if (url != null) {
            a.loadUrl(url);
        }
        return a;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (a != null) {
            a.destroy();
        }
    }
}
