// Stand-in for the NewTV plugin framework's ad binder interface (com.newtv.plugin.publib.AdRemote).
// AdPlugin only declares a field of this type and never uses the plugin (usePlugin = false).
package com.newtv.plugin.publib;

public interface AdRemote {
}
