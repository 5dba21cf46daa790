/*
 * Keeps static state that decides which URLs may be intercepted. That state is a global switch
 * from runtime config, a set of excluded URL prefixes loaded per app name, and a set of pending
 * URLs stored without their fragment. The single instance, held by UcHolder, registers itself with
 * the event dispatcher on construction. On a config-change event it re-reads the switch and app
 * name, then reloads the prefix set when either changed or no load has succeeded yet. Pending
 * entries expire ten seconds after being added, through a handler created on the first addPending
 * call.
 */
package android.taobao.windvane.extra.uc;

import android.os.Handler;
import android.text.TextUtils;

import app.config.ConfigCenter;
import app.config.RuntimeConfig;
import intercept.InterceptResult;
import app.media.EventDispatcher;
import app.media.EventHandler;
import app.media.MediaSourceAdapter;
import app.webutil.Log2;

import java.util.HashSet;

/**
 * UC内核拦截相关的配置管理
 */
public final class UcConfigManager implements EventHandler {
	/**
	 * Set only after a successful prefix load, and never reset afterwards.
	 */
	public static boolean loaded = false;
	public static boolean enabled = false;
	public static String appName = "";
	/**
	 * Replaced wholesale rather than edited: a load swaps in the set returned by the dispatcher.
	 */
	public static HashSet<String> excludedPrefixes = new HashSet<String>();
	public static final HashSet<String> pendingHosts = new HashSet<String>();
	public Handler handler = null;

    public UcConfigManager() {
		EventDispatcher ed = EventDispatcher.getInstance();
		synchronized (ed) {
			ed.addHandler(this, 0);
		}
	}

    public static UcConfigManager getInstance() {
    	return UcHolder.instance;
    }

    public static boolean isAllowedUrl(String url) {
		ConfigCenter.get();
		if (!RuntimeConfig.get().interceptEnabled || TextUtils.isEmpty(url)) {
			return false;
		}
		if (excludedPrefixes.isEmpty()) {
			return true;
		}
		for (String prefix : excludedPrefixes) {
			if (url.startsWith(prefix)) {
				return false;
			}
		}
		return true;
	}

	public static boolean isPending(String url) {
	    // Only a '#' after the first character cuts the URL, so "a#b" is looked up as "a" while
	    // "#b" is looked up unchanged.
	    String newUrl = url.indexOf("#") > 0 ? url.substring(0, url.indexOf("#")) : url;
	    return pendingHosts.contains(newUrl);
	}

	public static void removePending(String url) {
	    String oriUrl = url.indexOf("#") > 0 ? url.substring(0, url.indexOf("#")) : url;
	    pendingHosts.remove(oriUrl);
	}

	public final void addPending(final String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}

		final String oriUrl = url.indexOf("#") > 0 ? url.substring(0, url.indexOf("#")) : url;
		pendingHosts.add(oriUrl);
		if (pendingHosts.size() > 0) {
			if (handler == null) {
				// A no-argument Handler binds to the looper of the thread making the first call,
				// so every later timeout runs on that thread.
				handler = new Handler();
			}

			// Each add schedules its own removal after 10000 ms; re-adding a URL at 5 s does not
			// extend the first timeout, so the entry is gone at 10 s.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					String removeUrl = oriUrl;
					if (isPending(removeUrl)) {
						removePending(removeUrl);
					}
				}
			}, 10000);
		}
	}

	public static void refreshExcluded() {
		ConfigCenter.get();
		// With UC off or no app name, the prefix set becomes empty, so isAllowedUrl rejects no URL
		// by prefix.
		if (!RuntimeConfig.get().ucEnabled || TextUtils.isEmpty(appName)) {
			excludedPrefixes = new HashSet<String>();
			return;
		}

		EventDispatcher ed = EventDispatcher.getInstance();
		InterceptResult result = ed.dispatch(6011, null, null, appName);
		// The result is kept only when the dispatch was intercepted and returned a HashSet;
		// otherwise the previous set and loaded flag stay as they were.
		if (result.isIntercept && result.data != null && result.data instanceof HashSet) {
			excludedPrefixes = (HashSet<String>) result.data;
			loaded = true;
		}
	}

    @Override
    public final InterceptResult handle(int eventType, MediaSourceAdapter adapter, Object...
            userInfo) {
        switch (eventType) {
        case 6008:
            String changedAppName = (String) userInfo[0];
            // Only a change event for the current, non-empty app name reloads the prefix set.
            if (!TextUtils.isEmpty(changedAppName) && changedAppName.equals(appName)) {
                "notifyUpdateZCache, appName is: ".concat(changedAppName);
                Log2.logStack();
                refreshExcluded();
            }
            break;
        case 6012:
            ConfigCenter.get();
            boolean currentUcEnabled = RuntimeConfig.get().ucEnabled;
            ConfigCenter.get();
            String currentAppName = RuntimeConfig.get().appName;
            // A refresh is due when the UC switch flipped either way; an app name change also
            // forces one below.
            boolean needRefresh = !enabled && currentUcEnabled || enabled && !currentUcEnabled;
            if (!appName.equals(currentAppName)) {
                TextUtils.isEmpty(currentAppName);
                needRefresh = true;
            }
            enabled = currentUcEnabled;
            appName = currentAppName;
            // Even without a change, reloading repeats until a first load has succeeded.
            if (needRefresh || !loaded) {
                refreshExcluded();
            }
            break;
        default:
            break;
        }
        return null;
    }
}
