// Stand-in for an R8-outlined static helper: cancel(Object) cancels a pending task held in a keyed
// map (app.task.CompatController.cancelByKey). A null or unknown value is ignored.
package jspatch;

import java.util.concurrent.Future;

public final class JsPatchUtil {
    private JsPatchUtil() {
    }

    public static void cancel(Object task) {
        if (task instanceof Future) {
            ((Future<?>) task).cancel(true);
        } else if (task instanceof okhttp3.Call) {
            ((okhttp3.Call) task).cancel();
        } else if (task instanceof Thread) {
            ((Thread) task).interrupt();
        }
    }
}
