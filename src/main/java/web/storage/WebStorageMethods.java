package web.storage;

import plugin.Plugin;

public abstract class WebStorageMethods extends Plugin {
    /**
     * Plain method name strings; renaming one means every caller matching that name must change
     * too.
     */
    public static final String[] methodNames = new String[] { "setItem", "getItem", "removeItem", "clearStorage", "clearStorageSync" };
}
