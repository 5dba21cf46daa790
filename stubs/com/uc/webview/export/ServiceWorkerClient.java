// Stand-in for the UC web core SDK's com.uc.webview.export.ServiceWorkerClient (not served): the
// android.webkit one.
package com.uc.webview.export;

public class ServiceWorkerClient extends android.webkit.ServiceWorkerClient {
}
