/*
 * Registers the built-in plugins first and then each extra plugin class with its argument array.
 * Call, Navigator and Storage are each registered under two names, one plain and one with a WV
 * prefix, while the scan module gets only the prefixed name.
 */
package app.plugin;

import com.taobao.mtop.MtopWVPluginRegister;

import call.CallPlugin;
import navigator.NavigatorPlugin;
import plugin.PluginManager2;
import scan.ScanModule;
import web.storage.WebStorageMethods;

public abstract class PluginRegistrar {

  public static void registerPlugins() {
    // Called only for its side effect; the returned instance is unused.
    PluginManager2.getInstance();
    PluginManager2.registerBuiltins();

    PluginManager2.registerWithArgs("Call", CallPlugin.class, new Object[]{CallPlugin.registerArgs});
    PluginManager2.registerWithArgs("WVCall", CallPlugin.class, new Object[]{CallPlugin.registerArgs});

    PluginManager2.registerWithArgs("Navigator", NavigatorPlugin.class, new Object[]{NavigatorPlugin.registerArgs});
    PluginManager2.registerWithArgs("WVNavigator", NavigatorPlugin.class, new Object[]{NavigatorPlugin.registerArgs});

    PluginManager2.registerWithArgs("Storage", WebStorageMethods.class, new Object[]{WebStorageMethods.methodNames});
    PluginManager2.registerWithArgs("WVStorage", WebStorageMethods.class, new Object[]{WebStorageMethods.methodNames});

    PluginManager2.registerWithArgs("WVScan", ScanModule.class, new Object[]{ScanModule.scanModes});

    try {
      // Probing for the class first keeps the static call below from failing with
      // NoClassDefFoundError when the class is absent.
      Class.forName("com.taobao.mtop.MtopWVPluginRegister");
    } catch (ClassNotFoundException | NoClassDefFoundError e) {
      // The MTOP plugin is optional
      return;
    }
    MtopWVPluginRegister.register();
  }
}
