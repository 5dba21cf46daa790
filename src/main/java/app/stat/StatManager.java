package app.stat;

import app.webutil.Log2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Collects the web layer's statistics (StatReporter.report) until flush() writes them to the log
 * and clears them. This app has no statistics service; the log is where they go.
 */
public final class StatManager {
    private static final StatManager INSTANCE = new StatManager();

    public final List<String> pending = new ArrayList<>();

    private StatManager() {
    }

    public static StatManager get() {
        return INSTANCE;
    }

    public synchronized void add(String name, Map<String, String> values) {
        pending.add(name + " " + values);
    }

    public synchronized void flush() {
        for (String line : pending) {
            Log2.info("stat: " + line);
        }
        pending.clear();
    }
}
