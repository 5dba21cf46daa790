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
    private T item;

    PersistentIdentity(Future<SharedPreferences> loadStoredPreferences, String persistentKey, PersistentSerializer<T> serializer) {
        this.loadStoredPreferences = loadStoredPreferences;
        this.persistentKey = persistentKey;
        this.serializer = serializer;
    }

    /** The stored value; on first use one is created and stored. */
    T get() {
        synchronized (loadStoredPreferences) {
            if (item == null) {
                String data = null;
                try {
                    data = loadStoredPreferences.get().getString(persistentKey, null);
                } catch (Exception e) {
                    // unreadable preferences: a new value is made below
                }
                if (data == null) {
                    commit(serializer.create());
                } else {
                    item = serializer.load(data);
                }
            }
            return item;
        }
    }

    void commit(T value) {
        synchronized (loadStoredPreferences) {
            item = value;
            try {
                loadStoredPreferences.get().edit().putString(persistentKey, serializer.save(item)).apply();
            } catch (Exception e) {
                // kept in memory only
            }
        }
    }
}
