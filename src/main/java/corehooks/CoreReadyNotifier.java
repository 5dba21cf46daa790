package corehooks;

import app.webutil.Log2;

import java.util.ArrayList;
import java.util.List;

/** Tells the parts waiting for the UC core that it is ready (once ready, later listeners run at once). */
public final class CoreReadyNotifier {
    private static final List<Runnable> listeners = new ArrayList<>();
    public static volatile boolean ready;

    public static synchronized void addListener(Runnable listener) {
        if (ready) {
            listener.run();
        } else {
            listeners.add(listener);
        }
    }

    public static void notifyReady() {
        List<Runnable> waiting;
        synchronized (CoreReadyNotifier.class) {
            ready = true;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        Log2.log("UC core ready, notifying " + waiting.size());
        for (Runnable listener : waiting) {
            listener.run();
        }
    }
}
