package ui;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import app.permission.AppUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Activity state checks and small file helpers shared by the UI, the bridge handlers and the
 * device info code.
 */
public final class ActivityUtils {

    // Set by AppLifecycleRunnable once the app-wide initialization has run.
    public static boolean initialized;

    // An activity is alive until it is destroyed, so onDestroy can still dismiss its dialog.
    public static boolean isActivityAlive(Context context) {
        return context instanceof Activity && !((Activity) context).isDestroyed();
    }

    // Alive and not finishing: the activity can still show something new.
    public static boolean isAlive(Activity activity) {
        return isActivityAlive(activity) && !activity.isFinishing();
    }

    public static boolean isValid(Activity activity) {
        return isAlive(activity);
    }

    // Not in the background: the activity is started (visible) or resumed.
    public static boolean isForeground(Context context) {
        return isAlive(context instanceof Activity ? (Activity) context : null)
                && context instanceof LifecycleOwner
                && ((LifecycleOwner) context).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    // First line of a small system file such as /sys/class/net/eth0/address, or null.
    public static String readFile(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line == null ? null : line.trim();
        } catch (Exception e) {
            return null;
        }
    }

    public static int getScreenOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static boolean deleteFile(File file) {
        return AppUtils.deleteRecursively(file);
    }
}
