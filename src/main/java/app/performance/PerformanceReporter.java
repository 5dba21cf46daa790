/*
 * Sends a named serializable record as a performance log to an optional receiver library, and does
 * nothing when that library is absent. The library check runs once, when the class loads. report
 * wraps the record and its name in a PerformanceLogEntry and passes the built entry to the
 * receiver with the application context.
 */
package app.performance;

import android.text.TextUtils;

import f.AppContextHolder;
import app.performance.PerformanceLogEntry;

import com.taobao.aboat.ReceivePerformance;

import java.io.Serializable;

public abstract class PerformanceReporter {

    public static final boolean receiverAvailable;

    // Reporting is only possible when the optional receiver library is on the classpath.
    static {
        boolean found = false;
        try {
            Class.forName("com.taobao.aboat.ReceivePerformance");
            found = true;
        } catch (Throwable t) {
            found = false;
        }
        receiverAvailable = found;
    }

    public static void report(String name, Serializable record) {
        try {
            if(!receiverAvailable) return;

            if(TextUtils.isEmpty(name) || record == null) return;

            PerformanceLogEntry entry = new PerformanceLogEntry();
            entry.put(record, name);

            ReceivePerformance.onReceiveWindmillPerformanceLog(AppContextHolder.application.getApplicationContext(), "windvane_performance_statistics", entry.build());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
