package app.performance;

import com.google.gson.Gson;

import java.util.LinkedHashMap;

/**
 * One performance log line: named records, written as JSON by build().
 */
public final class PerformanceLogEntry {
    private final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

    public final void put(Object value, String name) {
        values.put(name, value);
    }

    public final String build() {
        return new Gson().toJson(values);
    }
}
