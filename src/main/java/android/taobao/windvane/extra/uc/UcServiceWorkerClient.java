/*
 * Subclasses the UC service worker client without overriding anything, so inherited behavior
 * applies throughout.
 */
package android.taobao.windvane.extra.uc;

import com.uc.webview.export.ServiceWorkerClient;

public final class UcServiceWorkerClient extends ServiceWorkerClient {}
