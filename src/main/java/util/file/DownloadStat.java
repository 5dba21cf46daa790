/*
 * Mutable record of whether a download is ready, plus its start and last timestamps.
 */
package util.file;

/**
 * 下载状态
 */

public final class DownloadStat {

    public boolean ready;
    // 下载时间
    public long startTime;
    public long lastTime;

    public DownloadStat() {
        System.currentTimeMillis();
    }
}
