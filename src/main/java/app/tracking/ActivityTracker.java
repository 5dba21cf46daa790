/*
 * Lifecycle callbacks whose behaviour depends on the mode given at construction. In mode 0, each
 * time an activity resumes, every pending ReportSender target is handed to ReportSender.send. In
 * any other mode, each created activity is held weakly in the shared Registry list and dropped
 * again when it is destroyed. The remaining callbacks do nothing.
 */
package app.tracking;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.Collection;

import app.registry.Registry;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * 0 selects reporting on resume and every other value selects registry tracking;
     * ReportSender.init registers one instance of each.
     */
    public final int mode;

    public ActivityTracker(int mode) {
        this.mode = mode;
    }

    public final void onActivityResumed(Activity activity) {
        if (mode != 0) {
            return;
        }
        // pendingTargets stays null until ReportSender.init fills it, so resumes seen before then
        // send nothing.
        if (ReportSender.pendingTargets != null) {
            if (!ReportSender.pendingTargets.isEmpty()) {
                for (ReportTarget target : (Collection<ReportTarget>) ReportSender.pendingTargets.values()) {
                    ReportSender.send(activity.getApplicationContext(), target);
                }
                return;
            }
        }
    }

    public final void onActivityCreated(Activity activity, Bundle bundle) {
        if (mode != 0) {
            Registry registry = Registry.getInstance();
            // The weak reference lets the activity be collected without this list keeping it
            // alive.
            registry.items.add(new WeakReference(activity));
        }
    }

    public final void onActivityPaused(Activity activity) {
    }

    public final void onActivityStarted(Activity activity) {
    }

    public final void onActivityStopped(Activity activity) {
    }

    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public final void onActivityDestroyed(Activity activity) {
        if (mode != 0) {
            Registry registry = Registry.getInstance();
            int i = 0;
            while (i < registry.items.size()) {
                WeakReference reference = (WeakReference) registry.items.get(i);
                // Matches by identity; entries whose activity was already collected are left in
                // the list.
                if (reference != null && reference.get() != null && reference.get() == activity) {
                    registry.items.remove(reference);
                }
                i = i + 1;
            }
        }
    }
}
