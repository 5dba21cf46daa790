/*
 * Keeps the event distinct id as a string under the key "events_distinct_id", and it is loaded and
 * saved unchanged. When a new id has to be created, create() uses the device Android ID if that
 * option is enabled and the ID passes the validity check. Otherwise it uses a random UUID.
 */
package tv.pelbevex.icntvplayersdk.sensorsdata.analytics.minisdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;
import java.util.concurrent.Future;

import tv.pelbevex.icntvplayersdk.sensorsdata.analytics.minisdk.util.SensorsDataUtils;

class PersistentDistinctId extends PersistentIdentity<String> {

    public PersistentDistinctId(final Future<SharedPreferences> storedPreferences, final Context context, final boolean enableAndroidId) {
        super(storedPreferences, "events_distinct_id", new PersistentSerializer<String>() {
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
                // A disabled option or an invalid Android ID falls through to a fresh random UUID
                // on each call to create.
                if (enableAndroidId) {
                    String androidId = SensorsDataUtils.getAndroidID(context);
                    if (SensorsDataUtils.isValidAndroidId(androidId)) {
                        return androidId;
                    }
                }

                return UUID.randomUUID().toString();
            }
        });

    }
}
