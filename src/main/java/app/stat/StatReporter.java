package app.stat;

import java.util.HashMap;
import java.util.Map;

/** Reports one named statistic (a map of values) to the StatManager. */
public final class StatReporter {
    private StatReporter() {
    }

    public static void report(String name, Map<String, String> values) {
        StatManager.get().add(name, values == null ? new HashMap<>() : new HashMap<>(values));
    }
}
