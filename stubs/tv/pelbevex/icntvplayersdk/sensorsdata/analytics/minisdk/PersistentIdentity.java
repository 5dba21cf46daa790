// Stand-in for the Sensors Analytics SDK's PersistentIdentity: a value kept in SharedPreferences
// under a key, converted by a PersistentSerializer (base of PersistentDistinctId/FirstDay/FirstStart).
package tv.pelbevex.icntvplayersdk.sensorsdata.analytics.minisdk;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

abstract class PersistentIdentity<T> {

    interface PersistentSerializer<T> {
        T load(String value);

        String save(T item);

        T create();
    }

    private final Future<SharedPreferences> loadStoredPreferences;
    private final String persistentKey;
    private final PersistentSerializer<T> serializer;

    PersistentIdentity(Future<SharedPreferences> loadStoredPreferences, String persistentKey, PersistentSerializer<T> serializer) {
        this.loadStoredPreferences = loadStoredPreferences;
        this.persistentKey = persistentKey;
        this.serializer = serializer;
    }
}
