/*
 * Answers, as a Callable, whether a UC download may start now: true only when the app's active
 * network is both connected and of Wi-Fi type.
 */
package android.taobao.windvane.extra.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.Callable;

import wvconfig.AppContextHolder;

/** Whether the UC core or player may be downloaded now: only on a connected Wi-Fi network. */
final class DownloadChecker implements Callable<Boolean> {
    final WVCoreInner inner;

    DownloadChecker(WVCoreInner inner) {
        this.inner = inner;
    }

    @Override
    public Boolean call() {
        Context context = AppContextHolder.context;
        // Without an application context yet, downloads are refused rather than failing on a null
        // context.
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Mobile data, Ethernet or a network that is still connecting all give false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
