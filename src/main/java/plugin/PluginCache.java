/*
 * Keeps one plugin object per name for a single owner bridge, and creates missing plugins on
 * demand through PluginManager2.createPlugin. A fair read-write lock guards the map: lookups and
 * the lifecycle walks take the read lock, while inserts, creation and clearing take the write
 * lock. getPlugin returns null when the stored context is null, or when the base of a
 * MutableContextWrapper is null. onBackground and onActive send app events to each cached Plugin's
 * webView, while the pause, resume and clear walks do nothing for each entry.
 */
package plugin;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.text.TextUtils;

import app.track.TimedTracker;
import app.track.Tracker;
import config.WebConfig;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import monitor.PendingPageTracker;
import webview.WebViewBridge;

/**
 * PluginCache:按名称缓存plugin，plugins的读写由读写锁保护
 */
public final class PluginCache
{

	public Context context = null;
	public WebViewBridge owner = null;
	public final HashMap plugins = new HashMap();
	/**
	 * Passing true makes the lock fair, so waiting threads get it in the order they arrived.
	 */
	public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock(true);


	public PluginCache(Context context, WebViewBridge pOwner)
	{
		this.context = context;
		this.owner = pOwner;
	}

	public final void putPlugin(Object plugin, String name) {
		lock.writeLock().lock();
		try {
			plugins.put(name, plugin);
		} finally {
			lock.writeLock().unlock();
		}
	}

	public final Object getPlugin(String name)
	{
		Context ctx = this.context;
		if (ctx == null) {
			ctx = null;
		} else {
			// A MutableContextWrapper is unwrapped so the check below looks at its base context,
			// and a wrapper whose base is null counts as having no context.
			ctx = ctx instanceof MutableContextWrapper ? ((MutableContextWrapper)ctx)
					.getBaseContext() : ctx;
		}
		if (ctx == null) {
			return null;
		}
		Object plugin = null;
		lock.readLock().lock();
		try {
			plugin = plugins.get(name);
		} finally {
			lock.readLock().unlock();
		}
		// On a miss the read lock is released before the write lock is taken, because a
		// ReentrantReadWriteLock cannot upgrade a held read lock to a write lock.
		if (plugin == null) {
			lock.writeLock().lock();
			try {
				//持有写锁后再次检查，避免重复创建
				if (plugins.get(name) == null) {
					//创建新的
					plugin = PluginManager2.createPlugin(name, this.owner);
					// A null from createPlugin is not cached, so the next call for that name tries
					// to create the plugin again.
					if (plugin != null)
					{
						this.plugins.put(name, plugin);
					}
				} else {
					plugin = plugins.get(name);
				}
			} finally {
				lock.writeLock().unlock();
			}
		}
		return plugin;
	}

	public final void onPause()
	{
		lock.readLock().lock();
		try{
			Iterator itor = this.plugins.values().iterator();
			while (itor.hasNext()) {
				Object obj = itor.next();
				if ((obj instanceof Plugin)) {
					//暂停时plugin无需处理
				}
			}
		}finally{
			lock.readLock().unlock();
		}
	}
	public final void clearPlugins() {
		lock.readLock().lock();
		try{
			Iterator itor = this.plugins.values().iterator();
			while (itor.hasNext()) {
				Object obj = itor.next();
				if ((obj instanceof Plugin)) {
					//清除前plugin无需处理
				}
			}
		}finally{
			lock.readLock().unlock();
		}
		// The map is emptied under the write lock, which is taken only after the read lock from
		// the walk above has been released.
		lock.writeLock().lock();
		try{ this.plugins.clear(); }finally { lock.writeLock().unlock(); }
	}

	/**
	 * app后台
	 */
	public final void onBackground()
	{
		lock.readLock().lock();
		try{
			Iterator itor = this.plugins.values().iterator();
			while (itor.hasNext()) {
				Object obj = itor.next();
				if ((obj instanceof Plugin)) {
					final Plugin plugin = (Plugin) obj;
					plugin.webView.fireEvent("WV.Event.APP.Background", "{}");

					// When the shared PendingPageTracker.tracker is set, each plugin's current URL
					// is reported to it with the current time and false.
					final TimedTracker sTiming = PendingPageTracker.tracker;
					if (sTiming != null) {
						final String oldURl = plugin.webView.getUrl();
						final long now = System.currentTimeMillis();
						((Tracker) sTiming).trackPage(now, oldURl, false);
					}
				}
			}
		}finally{
			lock.readLock().unlock();
		}
	}

	/**
	 *app从后台回到前台时，将页面数据通过事件传递给JS
	 */
	public final void onActive()
	{
		lock.readLock().lock();
		try{
			final Iterator itor = this.plugins.values().iterator();
			while (itor.hasNext()) {
				final Object obj = itor.next();
				if ((obj instanceof Plugin)) {
					final Plugin plugin = (Plugin) obj;
					final String dataOnActive = plugin.webView.getDataOnActive();
					// Empty or null stored data is sent as "{}". The data is then reset to null so
					// it is delivered only once.
					plugin.webView.fireEvent("WV.Event.APP.Active", TextUtils.isEmpty(dataOnActive)?"{}":dataOnActive);
					plugin.webView.setDataOnActive(null);
				}
			}
		}finally{
			lock.readLock().unlock();
		}
	}

	public final void onResume()
	{
		lock.readLock().lock();
		try{
			Iterator itor = this.plugins.values().iterator();
			while (itor.hasNext()) {
				Object obj = itor.next();
				if ((obj instanceof Plugin)) {
					//恢复时plugin无需处理
				}
			}
		}finally{
			lock.readLock().unlock();
		}
	}

	/**
	 * The config is ignored, so this behaves the same as the two-argument constructor.
	 */
	public PluginCache(Context context, WebViewBridge pOwner, WebConfig config)
	{
		this(context, pOwner);
	}
}
