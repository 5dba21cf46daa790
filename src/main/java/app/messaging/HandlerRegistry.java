/*
 * Keeps a static map from message what codes to weakly held Handlers and fans messages out to
 * every live one. All three methods lock on the shared lock object and return quietly while the
 * map is still null, so any thread can reach or remove entries. Cleared references are skipped
 * during dispatch and pruned during unregister.
 */
package app.messaging;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

public abstract class HandlerRegistry {

    public static final Object lock = new Object();

    public static SparseArray<List<WeakReference<Handler>>> handlers;

    public static void dispatchEmpty(int what) {
        synchronized (lock) {
            if (handlers == null) {
                return;
            }
            final List<WeakReference<Handler>> list = handlers.get(what);
            if (list == null) {
                return;
            }
            for (WeakReference<Handler> reference : list) {
                Handler handler = reference.get();
                if (handler != null) {
                    // A zero delay queues the message on each handler's queue rather than running
                    // it inline.
                    handler.sendEmptyMessageDelayed(what, 0);
                }
            }
        }
    }

    public  static boolean dispatch(Message message) {
        synchronized (lock) {
            if (handlers == null) {
                return false;
            }
            final List<WeakReference<Handler>> list = handlers.get(message.what);
            if (list == null) {
                return false;
            }
            for (WeakReference<Handler> reference : list) {
                Handler handler = reference.get();
                if (handler != null) {
                    // Each handler gets its own copy, because a single Message instance cannot sit
                    // in more than one queue.
                    Message ms = Message.obtain(message);
                    handler.sendMessageDelayed(ms, 0);
                }
            }
            // Returns true whenever a list exists for the code, even if every reference in it was
            // cleared.
            return true;
        }
    }

    public static void unregister(int what, Handler handler) {
        synchronized (lock) {
            if (handlers == null) {
                return;
            }
            if (handler == null) {
                return;
            }
            List<WeakReference<Handler>> list = handlers.get(what);
            if (list != null) {
                Iterator<WeakReference<Handler>> it = list.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    WeakReference<Handler> reference = it.next();
                    Handler obj = reference.get();
                    if (obj == null || obj == handler) {
                        it.remove();
                    }
                }
                // Dropping the empty list makes dispatch report false for this code again.
                if (list.size() == 0) {
                    handlers.delete(what);
                }
            }
        }
    }
}
