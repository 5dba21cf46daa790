// Stand-in for Alibaba's EMAS Hybrid SDK initializer (emas.hybrid.init, not served): the real one
// sets up the WindVane/UC web container. This app's browser uses android.webkit, and PrivacyConsent
// creates it with enabled = false, so the stand-in sets nothing up; it only records that init ran.
package emas.hybrid.init;

import android.app.Application;
import android.util.Log;

public class EmasHybridInitializer {
    public boolean enabled;
    public boolean skipConfigLoad;
    public Application application;

    public void init(Application app) {
        application = app;
        Log.i("EmasHybrid", "init skipped (stand-in), enabled=" + enabled + ", skipConfigLoad=" + skipConfigLoad);
    }
}
