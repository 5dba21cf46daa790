// Stand-in for the Taobao DLoader download request info (the file to fetch): only the URL is used
// (download.DownloadTask hands it to storage.FileWriter2).
package downloader;

public class DownloadInfo {
    public String url;

    public DownloadInfo(String url) {
        this.url = url;
    }
}
