/*
 * Holds what PluginManager2.createPlugin needs to build a plugin: the class name, the loader for
 * it, and args set on the new instance.
 */
package plugin;

/**
 * 插件参数、className、classLoader的集合
 */
public final class PluginEntry
{
	public Object args;
	public final String className;
	public final ClassLoader classLoader;

	public PluginEntry(final ClassLoader classLoader, final String className) {
		this.className = className;
		this.classLoader = classLoader;
	}

}
