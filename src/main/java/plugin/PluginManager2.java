/*
 * Maps plugin names to PluginEntry records and turns a name into a new Plugin for a given webView.
 * createPlugin checks pluginClasses first, then the webView's own entries in localEntries.
 * Otherwise it asks PluginServiceLoader for a service class and registers that class globally. If
 * none of this yields a class name, it falls back to the global entries. The chosen class is
 * loaded with the entry's class loader, created only if it extends Plugin, and given the entry's
 * args and the webView. register and registerWithArgs fill the global entries map and skip empty
 * names.
 */
package plugin;

import android.text.TextUtils;

import app.base.CompatBase;
import app.webutil.Log2;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import webview.WebViewBridge;

/**
 * 插件容器：按名称注册、查找并创建插件
 */
public final class PluginManager2 {
	public static PluginManager2 instance = null;
	public static final String KEY_NAME = "name";
	public static final String KEY_METHOD = "method";

	public static final ConcurrentHashMap pluginClasses = new ConcurrentHashMap();

	public static final ConcurrentHashMap entries = new ConcurrentHashMap();
	public static final ConcurrentHashMap localEntries = new ConcurrentHashMap();
	public static final ConcurrentHashMap pendingEntries = new ConcurrentHashMap();

	public static Plugin createPlugin(final String name, final WebViewBridge webView) {
		Map localRegsiters;
		if(webView != null)
		{
			localRegsiters = (Map) localEntries.get(webView);
		}else {
			// Without a webView an empty map is used, so no local entry can match.
			localRegsiters = new ConcurrentHashMap();
		}
		if(pluginClasses.containsKey(name))
		{
			// Objects stored in pluginClasses are returned as they are, so every caller asking for
			// that name gets the same object rather than a new one.
			return (Plugin) pluginClasses.get(name);
		}
		final ConcurrentHashMap globalRegisters = PluginManager2.entries;
		final boolean contain = localRegsiters != null && localRegsiters.containsKey(name);
		PluginEntry entry;
		if (contain) {
			entry = (PluginEntry) localRegsiters.get(name);
			// If the local entry is null, the global lookup below is used instead.
			Log2.info(entry == null?"无局部API，尝试从全局API获取":"使用局部API");
		}
		else {
			if(PluginManager2.serviceLoader == null) {
				PluginManager2.serviceLoader = new PluginServiceLoader();
			}
			if(PluginManager2.serviceLoader != null) {
				Class pluginClass = PluginManager2.serviceLoader.findPluginClass(name);
				// When no service answers the plain name, the prefixed name is tried, so "Foo"
				// becomes "WVDynamic#Foo".
				if(pluginClass == null) {
					getInstance();
					final String serviceName = "WVDynamic#" + name;
					pluginClass = PluginManager2.serviceLoader.findPluginClass(serviceName);
				}
				if(pluginClass != null) {
					// A class that is found is registered globally under the plain name, which
					// replaces any earlier entry for that name.
					register(pluginClass, name);
					entry = (PluginEntry) globalRegisters.get(name);
					if(entry == null || entry.className == null) {
						return null;
					}
				}
				else {
					entry = null;
				}
			}else {
				entry = null;
			}
		}
		String className;
		// An entry whose class name is null or empty is replaced by the global entry. At this
		// second step only a null class name fails.
		if (entry == null || TextUtils.isEmpty((CharSequence)(className = entry.className))) {
			entry = (PluginEntry) globalRegisters.get(name);
			if (entry == null || (className = entry.className) == null) {
				Log2.warn("WVPluginManager", "create plugin failed, plugin not register or empty, " + name);
				return null;
			}
		}
		try {
			final ClassLoader classLoader = entry.classLoader;
			Class clazz = null;
			if (classLoader == null) {
				clazz = Class.forName(className);
			}
			else {
				clazz = classLoader.loadClass(className);
			}
			// Classes that do not extend Plugin are logged and give null instead of an instance.
			if (clazz != null && Plugin.class.isAssignableFrom(clazz)) {
				final Plugin plugin = (Plugin) clazz.newInstance();
				plugin.args = entry.args;
				plugin.webView = webView;
				return plugin;
			}
			Log2.warn("WVPluginManager", "create plugin failed: " + name);
		}catch (Exception e) {
			Log2.error("WVPluginManager", "create plugin error: " + name, e.getMessage());
		}
		return null;
	}

	public PluginManager2() {
	}

	public static PluginServiceLoader serviceLoader = null;

	/**
	 * Creates the shared instance lazily, checking twice so that only one thread creates it.
	 */
	public static PluginManager2 getInstance() {
		if (instance == null) {
			synchronized (PluginManager2.class) {
				if (instance == null) {
					instance = new PluginManager2();
				}
			}
		}
		return instance;
	}

	public static void registerBuiltins()
	{
		register(CompatBase.class, "WVUCBase");
	}

	public static void register(final Class clazz, final String name) {
		final ConcurrentHashMap entries = PluginManager2.entries;
		if (!TextUtils.isEmpty((CharSequence)name)) {
			final ClassLoader classLoader = clazz.getClassLoader();
			entries.put(name, new PluginEntry(classLoader, clazz.getName()));
		}
	}

	/**
	 * Works like register, but keeps the varargs array on the entry, and it is later assigned to
	 * the args of each plugin created from it.
	 */
	public static void registerWithArgs(final String name, final Class clazz, final Object... args) {
		if (!TextUtils.isEmpty((CharSequence)name)) {
			final ClassLoader classLoader = clazz.getClassLoader();
			final PluginEntry entry = new PluginEntry(classLoader, clazz.getName());
			entry.args = args;
			PluginManager2.entries.put(name, entry);
		}
	}

}
