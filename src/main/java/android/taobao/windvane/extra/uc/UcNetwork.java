/*
 * Implements the UC network interface as a stub: each method returns null or false. As a result,
 * getContext yields no context and httpRequest yields no response. All three constructors lead to
 * the two-argument one, which reads the default config's ratio and creates a DegradableNetwork for
 * the given context.
 */
package android.taobao.windvane.extra.uc;

import android.content.Context;

import anetwork.channel.degrade.DegradableNetwork;

import app.config.ConfigCenter;

import com.uc.webview.export.internal.interfaces.INetwork;

import java.util.HashSet;
import java.util.Map;

public final class UcNetwork implements INetwork {
  public static final int NETWORK_WORKING_MODE_ASYNC = 1;
  public static final int NETWORK_WORKING_MODE_SYNC = 0;

  /**
   * @param context
   * @param mode 无用参数
   */
  public UcNetwork(Context context, int mode) {
    this(context, null);
  }


  /**
   * @param context
   * @param cache 无用
   */
  public UcNetwork(Context context, Object cache) {
    new HashSet<String>();
    ConfigCenter.get();
    double ratio = ConfigCenter.getDefault().ratio;
    Math.random();
    new DegradableNetwork(context);
  }

  public UcNetwork(Context context) {
    this(context, null);
  }

  @Override
  public boolean onInitException(Exception exception, String s, Object[] params) {
      return false;
  }

  @Override
  public Context getContext() {
      return null;
  }

  @Override
  public Object getHttpClient() {
      return null;
  }

  @Override
  public InternalResponse httpRequest(InternalRequest request, Map<String, Object> map) {
      return null;
  }
}
