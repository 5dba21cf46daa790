// Stand-in for the Taobao DLoader per-request HTTP configuration (renamed "config.AppConfig"):
// the piece to fetch and the retry settings (app.settings.RequestSettings).
package config;

import download.DownloadPiece;

public class AppConfig {
    public final DownloadPiece downloadPiece;
    public final RetryConfig retryConfig;

    public AppConfig(DownloadPiece downloadPiece, RetryConfig retryConfig) {
        this.downloadPiece = downloadPiece;
        this.retryConfig = retryConfig;
    }

    /** Retry settings; maxRetries <= 0 means "use the default". */
    public static class RetryConfig {
        public final int maxRetries;

        public RetryConfig(int maxRetries) {
            this.maxRetries = maxRetries;
        }
    }
}
