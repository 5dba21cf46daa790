/*
 * Answers media events with an InterceptResult. For events 1004 and 1008 it reads a url from the
 * sender's cachedValue and, when the url uses the file scheme, attaches an ExoPlayer
 * FileDataSource and marks the result as intercepted. Events 1001, 1002, 1003 and 1005 return the
 * new result without assigning a data source, and any other event code returns null.
 */
package app.intercept;

import app.media.EventHandler;
import app.media.MediaSourceAdapter;

import app.webutil.Log2;

import com.google.android.exoplayer2.upstream.FileDataSource;

import intercept.InterceptResult;

import android.text.TextUtils;

/**
 * 本地文件url拦截器.
 *
 */
public final class FileUrlInterceptor implements EventHandler {
    @Override
    public final InterceptResult handle(int what, MediaSourceAdapter sender, Object... args) {
        InterceptResult result = new InterceptResult(null);
        switch (what) {
            // events on which a "file://" url is served from a local file
            case 1004:
            case 1008: {
                String dataUrl = (String) sender.cachedValue;

                if (Log2.isEnabled()) {
                    String functionName = Log2.getFunctionName();
                }

                FileDataSource dataSource = null;

                if (!TextUtils.isEmpty(dataUrl) && dataUrl.length() > 6) {
                    String prefixStr = dataUrl.substring(0, 7).toLowerCase();
                    if (prefixStr.startsWith("file://")) {
                        dataSource = new FileDataSource();
                    }
                }

                if (dataSource != null) {
                    result.isIntercept = true;
                    result.data = dataSource;
                }

                return result;
            }
            case 1001:
            case 1002: {
                return result;
            }
            case 1003: {
                result.isIntercept = false;
                return result;
            }
            case 1005: {
                // Expects at least three args; fewer makes the indexing throw
                // ArrayIndexOutOfBoundsException.
                String commandName = String.valueOf(args[0]);
                String key = String.valueOf(args[1]);
                String value = String.valueOf(args[2]);
                return result;
            }
            default:
                return null;
        }
    }
}
