/*
 * Three shared hook lists, kept copy-on-write so they can be iterated while other threads add or
 * remove entries.
 */
package plugin;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * plugin相关的三个全局列表
 */
public abstract class PluginLists {
	public static final CopyOnWriteArrayList lifecycleHooks = new CopyOnWriteArrayList();
	public static final CopyOnWriteArrayList loadHooks = new CopyOnWriteArrayList();
	public static final CopyOnWriteArrayList eventHooks = new CopyOnWriteArrayList();
}
