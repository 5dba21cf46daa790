package android.taobao.windvane.extra.uc;

import com.uc.webview.export.extension.UCClient;

/**
 * UC WebView的Client代理实现类
 */
public final class UcClient extends UCClient {

}
