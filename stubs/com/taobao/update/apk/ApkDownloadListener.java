// Stand-in for the Alibaba EMAS update SDK's com.taobao.update.apk.ApkDownloadListener (SDK not served):
// progress callbacks of the APK download.
package com.taobao.update.apk;

public interface ApkDownloadListener {
    void onPreDownload();

    void onDownloadProgress(int progress);

    void onDownloadError(String url, int errorCode, String errorMsg);

    void onDownloadFinish(String url, String apkPath);

    void onStartFileMd5Valid(String apkPath, String md5);

    void onFinishFileMd5Valid(boolean valid);
}
