package app.webutil;

import android.os.Handler;

/**
 * The handler WebUtils.saveImage reports to (message 404: saved, 405: failed); null when the caller
 * wants no report.
 */
public final class HandlerWrapper {
    public final Handler handler;

    public HandlerWrapper(Handler handler) {
        this.handler = handler;
    }
}
