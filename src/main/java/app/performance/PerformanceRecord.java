/*
 * Serializable holder for one performance measurement: count, success flag, timestamp, type and
 * message.
 */
package app.performance;

import java.io.Serializable;

public final class PerformanceRecord implements Serializable {
    public int count;
    public boolean success;
    public long timestamp;
    public int type;
    public String message;
}
