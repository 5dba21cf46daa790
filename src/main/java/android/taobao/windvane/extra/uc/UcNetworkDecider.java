/*
 * Implements the UC network decider with fixed answers whatever the inputs. getMethod and urlOnMap
 * return null. The three yes-or-no checks, for the mapped URL, the original URL and error
 * handling, all return false.
 */
package android.taobao.windvane.extra.uc;

import com.uc.webview.export.internal.interfaces.INetworkDecider;

import java.util.Map;

public final class UcNetworkDecider implements INetworkDecider {

  @Override
  public String getMethod(String method, String headerAuthorization) {
      return null;
  }

  @Override
  public InternalResponse urlOnMap(String url, String method, Map<String, String> map) {
      return null;
  }

  @Override
  public boolean useMapUrlWithOptional(String mapUrl, String method, Map<String, String> header) {
      return false;
  }

  @Override
  public boolean useOriUrl(String mapUrl, String method, Map<String, String> header) {
      return false;
  }

  @Override
  public boolean urlOnError(InternalResponse response, String url, Map<String, String> header) {
      return false;
  }
}
