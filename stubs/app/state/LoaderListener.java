// Stand-in for the Taobao downloader SDK's (DLoader) loader state holding the request's callback.
package app.state;

import download.DownloadCallback;

public class LoaderListener {

    public DownloadCallback callback;
}
