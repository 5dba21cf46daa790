// Stand-in for the Taobao DLoader download listener: receives the overall percentage (0..100).
package downloader;

public interface DownloadListener {
    void onDownloadProgress(int percent);
}
