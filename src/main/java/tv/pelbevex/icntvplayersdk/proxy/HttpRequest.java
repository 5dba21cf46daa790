/*
 * Performs a blocking HTTP GET and returns the response body as one string, or null on failure.
 */
package tv.pelbevex.icntvplayersdk.proxy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpRequest {
    private static final String TAG = "HttpRequest";

    /**
     * Uses 5000 ms connect and read timeouts. Lines are joined without their line breaks, which
     * suits the single JSON object parsed in HotlinkProtector.getDynamicKey. A malformed URL, a
     * timeout or any other IOException, including an error status that makes getInputStream throw,
     * yields null; the connection is disconnected in every case.
     */
    public static String httpRequest(String url) {
        HttpURLConnection connection = null;

        try {
            URL url2 = new URL(url);
            connection = (HttpURLConnection) url2.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("GET");
            InputStream in = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder response = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            return response.toString();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }
}
