/*
 * Receives a value string from the UC kernel and logs it together with the core type. It then
 * reports the value along with the core type and whether the web view uses the Ali network. A
 * failure while reporting is caught and logged, so it does not escape the callback.
 */
package android.taobao.windvane.extra.uc;

import android.taobao.windvane.extra.core.WVCore;
import android.webkit.ValueCallback;

import app.report.Reporter;
import app.webutil.Log2;

/**
 * UC内核上报使用
 */
public final class UcCommitCallback implements ValueCallback<String> {
    public final WVUCWebView webView;
    
    public UcCommitCallback(WVUCWebView view) {
        this.webView = view;
    }

  @Override
  public final void onReceiveValue(String value) {
      String callbackResult = value;
      StringBuilder append = new StringBuilder().append("support : ");
      WVCore.get();
      Log2.info(append.append(WVCore.getCoreType()).append(" UC SDK Callback : ").append(callbackResult).toString());
      try {
          WVCore.get();
          String ver = String.valueOf(WVCore.getCoreType());
          String aliNetwork = String.valueOf(this.webView.useAliNetwork());
          Reporter.commitUcEvent(ver, aliNetwork, callbackResult);
      } catch (Throwable th) {
          Log2.error("WVUCWebView", "UC commitEvent failed : " + th.getMessage());
      }
      
  }
}
