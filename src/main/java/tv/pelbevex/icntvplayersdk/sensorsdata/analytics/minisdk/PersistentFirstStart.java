/*
 * Persists a first-start flag under "first_start" where only the presence of an entry matters.
 * create() gives TRUE, any stored entry loads as FALSE, and save always writes "true".
 */
package tv.pelbevex.icntvplayersdk.sensorsdata.analytics.minisdk;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

class PersistentFirstStart extends PersistentIdentity<Boolean> {
    public PersistentFirstStart(Future<SharedPreferences> prefsLoader) {
        super(prefsLoader, "first_start", new PersistentSerializer<Boolean>() {
            @Override
            public String save(Boolean item) {
                return String.valueOf(true);
            }

            @Override
            public Boolean load(String value) {
                // The stored text is ignored, so even a saved "false" reads back as FALSE.
                return Boolean.FALSE;
            }

            @Override
            public Boolean create() {
                return Boolean.TRUE;
            }
        });
    }
}
