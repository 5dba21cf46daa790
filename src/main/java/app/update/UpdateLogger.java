/*
 * Sends the update library's log calls to Android Log. Debug messages are dropped, and errors are
 * written with only the first throwable, if one is given.
 */
package app.update;

import com.taobao.update.adapter.Log;

public final class UpdateLogger implements Log {
    @Override
    public final void debug(String tag, String msg) {
    }

    @Override
    public final void error(String tag, String msg, Throwable... throwableArr) {
        if (throwableArr != null && throwableArr.length > 0) {
            android.util.Log.e(tag, msg, throwableArr[0]);
        } else {
            android.util.Log.e(tag, msg);
        }
    }
}
