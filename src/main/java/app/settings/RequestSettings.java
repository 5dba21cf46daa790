/*
 * Copies the download piece and retry limit from an AppConfig; a configured limit of 0 or less
 * keeps the default of 3.
 */
package app.settings;

import config.AppConfig;

import download.DownloadPiece;

public final class RequestSettings {
  public final DownloadPiece target;
  public int maxRetries = 3;

  public RequestSettings(AppConfig httpClientConfig) {
     target = httpClientConfig.downloadPiece;
    int i = httpClientConfig.retryConfig.maxRetries;
    if (i > 0) this.maxRetries = i;
  }
}
