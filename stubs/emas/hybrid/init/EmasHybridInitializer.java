// Stand-in for Alibaba's EMAS Hybrid SDK initializer (emas.hybrid.init, not served): the real one
// sets up the WindVane web container: its global context, the JS API plugins (the registry in
// plugin.PluginManager2), and, when enabled, the UC web core. This app's browser uses android.webkit;
// PrivacyConsent creates it with enabled = false, so no UC core is set up here.
package emas.hybrid.init;

import android.app.Application;
import android.util.Log;

import app.plugin.PluginRegistrar;
import app.uc.UCInitTask;
import app.webutil.WebUtils;
import f.AppContextHolder;
import options.LaunchOptions;

public class EmasHybridInitializer {
    public boolean enabled;
    public boolean skipConfigLoad;
    public Application application;
    // The UC SDK keys of the hybrid params (none configured in this app).
    public String[] ucKeys;

    public void init(Application app) {
        application = app;
        // WindVane's global context: the plugins and the registry's service lookup use it.
        AppContextHolder.application = app;
        // The container's JS API plugins: WindVane's own, then the app's.
        WebUtils.registerPlugins();
        PluginRegistrar.registerPlugins();
        Log.i("EmasHybrid", "init: plugins registered, enabled=" + enabled + ", skipConfigLoad=" + skipConfigLoad);
        // Switched on, the container also sets up the UC web core (UCInitTask -> WVCoreInner).
        if (enabled) {
            LaunchOptions launch = new LaunchOptions();
            launch.context = app;
            launch.keys = ucKeys;
            UCInitTask.getInstance(launch).execute();
        }
    }
}
