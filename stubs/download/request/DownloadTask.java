// Stand-in for the Taobao downloader SDK's (DLoader) single download task, as read by the cache
// checks of app.permission.ResourceCacheManager: the file item (url, size, md5), the cache
// directory and the request options. (download.DownloadTask of the app is a different class.)
package download.request;

public class DownloadTask {

    public static class Item {
        public String url;
        public long size;
        public String md5;
    }

    public Item file = new Item();
    public String cacheDir;
    public Object options = new Object();
}
