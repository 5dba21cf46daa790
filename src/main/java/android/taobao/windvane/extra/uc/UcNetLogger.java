/*
 * Implements the UC net logger interface with empty bodies, so every info, debug, warning, error
 * and netLog call is discarded. Each level has a two-argument form and a form that also takes a
 * throwable, and both ignore their arguments.
 */
package android.taobao.windvane.extra.uc;

import com.uc.webview.export.internal.interfaces.INetLogger;

public final class UcNetLogger implements INetLogger {

  @Override
  public void i(java.lang.String tag, String message) {
      
  }

  @Override
  public void i(String tag, String message, Throwable throwable) {
    
  }

  @Override
  public void d(String tag, String message) {
    
  }

  @Override
  public void d(String tag, String message, Throwable throwable) {
    
  }

  @Override
  public void w(String tag, String message) {
    
  }

  @Override
  public void w(String tag, String message, Throwable throwable) {
    
  }

  @Override
  public void e(String tag, String message) {
    
  }

  @Override
  public void e(String tag, String message, Throwable throwable) {
    
  }

  @Override
  public void netLog(int level, String tag, Object[] args, Object[] extras) {
    
  }
}
