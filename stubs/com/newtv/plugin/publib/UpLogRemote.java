// Stand-in for the NewTV plugin framework's log binder interface (com.newtv.plugin.publib.UpLogRemote).
// LogPlugin only declares a field of this type and never uses the plugin (usePlugin = false).
package com.newtv.plugin.publib;

public interface UpLogRemote {
}
