// Stand-in for the Taobao downloader SDK's (DLoader) per-request download callback type; the
// listener-carrying implementation is listener.ListenerCallback.
package download;

public interface DownloadCallback {
}
