package app.report;

import app.stat.StatReporter;

import java.util.HashMap;
import java.util.Map;

/** Reports one UC core callback value with the core type and the network flag. */
public final class Reporter {
    private Reporter() {
    }

    public static void commitUcEvent(String coreType, String aliNetwork, String value) {
        Map<String, String> values = new HashMap<>();
        values.put("coreType", coreType);
        values.put("aliNetwork", aliNetwork);
        values.put("value", value);
        StatReporter.report("UC", values);
    }
}
