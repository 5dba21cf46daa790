/*
 * Implements the UC extension's script injection provider with no-op answers. Every query returns
 * null or false, and the download request never calls its callback, so no script is ever supplied.
 */
package android.taobao.windvane.extra.uc;

import com.uc.webview.export.extension.UCExtension;

public final class UcInjectJsProvider implements UCExtension.InjectJSProvider {

  @Override
  public String[] getJSNeededByWebViewClientIntercept(String url) {
      return null;
  }

  @Override
  public boolean needInjectJSForCurrentLoad(String url) {
      return false;
  }

  @Override
  public String[] getJSFilesNeededByUrl(String url) {
      return null;
  }

  @Override
  public void getStringFromUrl(final String url, final UCExtension.JSFilesDownloadCallback callback) {
  }

  @Override
  public String getJSFileFromDocument(String url) {
      return null;
  }
}
