/*
 * Persists the first-day value as a string under the key "first_day", and load and save pass it
 * through unchanged. create() returns null, so this class generates no default value and one
 * exists only if a caller supplies it.
 */
package tv.pelbevex.icntvplayersdk.sensorsdata.analytics.minisdk;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

class PersistentFirstDay extends PersistentIdentity<String> {
    public PersistentFirstDay(final Future<SharedPreferences> storedPreferences) {
        super(storedPreferences, "first_day", new PersistentSerializer<String>() {
            @Override
            public String load(String value) {
                return value;
            }

            @Override
            public String save(String item) {
                return item;
            }

            @Override
            public String create() {
                return null;
            }
        });
    }
}
