// Stand-in for the UC web core SDK's network logger interface (not served).
package com.uc.webview.export.internal.interfaces;

public interface INetLogger {
    void i(String tag, String message);

    void i(String tag, String message, Throwable throwable);

    void d(String tag, String message);

    void d(String tag, String message, Throwable throwable);

    void w(String tag, String message);

    void w(String tag, String message, Throwable throwable);

    void e(String tag, String message);

    void e(String tag, String message, Throwable throwable);

    void netLog(int level, String tag, Object[] args, Object[] extras);
}
