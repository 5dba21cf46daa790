// Stand-in for the UC web core SDK's UCExtension (not served): only the script-injection provider
// types the app implements.
package com.uc.webview.export.extension;

public class UCExtension {

    public interface JSFilesDownloadCallback {
        void onReceiveValue(String url, String content);
    }

    public interface InjectJSProvider {
        String[] getJSNeededByWebViewClientIntercept(String url);

        boolean needInjectJSForCurrentLoad(String url);

        String[] getJSFilesNeededByUrl(String url);

        void getStringFromUrl(String url, JSFilesDownloadCallback callback);

        String getJSFileFromDocument(String url);
    }
}
