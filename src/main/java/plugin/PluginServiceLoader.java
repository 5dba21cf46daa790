/*
 * Finds a plugin class by asking the package manager for a service in the app's own package that
 * handles an intent action derived from the given name. It then loads that service's class with
 * the app class loader. It returns null when the application is unset, the name is empty, nothing
 * matches or loading fails.
 */
package plugin;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;

import f.AppContextHolder;
import java.util.List;

/**
 * 负责service加载plugin的入口路由
 */
public final class PluginServiceLoader {
	public static Class findPluginClass(final String serviceName) {
		Class services = null;
		if (AppContextHolder.application != null && !TextUtils.isEmpty((CharSequence)serviceName)) {
			PluginManager2.getInstance();
			// Any name containing "WVDynamic" is looked up with that single action, and other
			// names are used as the action itself, so "WVDynamic#Foo" queries "WVDynamic".
			String action = "WVDynamic";
			if (serviceName.contains("WVDynamic")) {
				PluginManager2.getInstance();
			} else {
				action = serviceName;
			}
			final Intent intent = new Intent(action);
			intent.setPackage(AppContextHolder.application.getPackageName());
			final List infos = AppContextHolder.application.getPackageManager().queryIntentServices(intent, 4);
			if (infos != null && infos.size() > 0) {
				// Only the first matching service is used.
				final ServiceInfo info = ((ResolveInfo)infos.get(0)).serviceInfo;
				if (info != null) {
					String name = info.name;
					if (name != null) {
						try {
							// 加载服务类；不是Plugin的类由createPlugin拒绝
							return AppContextHolder.application.getClassLoader().loadClass(name);
						}
						catch (Throwable t) {
							// Load failures are printed and give null.
							t.printStackTrace();
							return services;
						}
					}
				}
			}
		}
		return services;
	}
}
