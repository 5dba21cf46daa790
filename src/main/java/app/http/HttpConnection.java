/*
 * Opens and configures an HttpURLConnection for one request and can dump its status and headers as
 * text. open reads the DownloadPiece carried by RequestSettings to size the read timeout. It must
 * run before disconnect or getResponseInfo, since both use the connection field that open sets.
 */
package app.http;

import app.settings.RequestSettings;
import download.DownloadPiece;
import util.file.FileUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public final class HttpConnection {

  public HttpURLConnection connection;

  public HttpConnection() {}

  /**
   * Requires open to have run first, because connection stays null until then.
   */
  public final void disconnect() {
    connection.disconnect();
  }

  public final void open(URL url, RequestSettings httpResponse) throws IOException {
    if (url.getProtocol().equals("http") && httpResponse.maxRetries != 1) {
      url = new URL(url.toString());
    }
    connection = (HttpURLConnection) url.openConnection();
    final DownloadPiece httpRequest = httpResponse.target;
    connection.setConnectTimeout(10000);
    // A tenth of the piece timeout, at least 15 s; 150 s when no timeout is set
    long timeout = httpRequest.timeout;
    int readTimeout;
    if (timeout == 0L) {
      readTimeout = 150000;
    } else {
      // Example: a 300000 ms piece timeout gives 30000 ms, while 100000 ms gives 10000, which the
      // check below raises to 15000.
      readTimeout = (int) (timeout / 10L);
      if (readTimeout <= 15000) {
        readTimeout = 15000;
      }
    }
    connection.setReadTimeout(readTimeout);
    connection.setInstanceFollowRedirects(true);
  }

  public final String getResponseInfo() {
    if (connection == null) return "HttpResponse is empty!";
    try {
      StringBuilder sb = new StringBuilder();

      sb.append(connection.getResponseCode());
      sb.append("\n");
      sb.append(connection.getResponseMessage());
      sb.append("\n");

      // The status-line entry has a null key, so it prints as null:[...].
      Map<String, List<String>> m = connection.getHeaderFields();
      for (Object key : m.keySet()) {
        sb.append(key);
        sb.append(":");
        sb.append(m.get(key));
        sb.append("\n");
      }
      return sb.toString();
    } catch (Throwable e) {
      FileUtils.logError("hucCon", "getErrorMsg", e);
    }
    return "";
  }
}
