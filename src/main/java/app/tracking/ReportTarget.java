/*
 * Mutable holder of the app key, channel and token that ReportSender reports on.
 */
package app.tracking;

public final class ReportTarget {
    public String appKey;
    public String channel;
    public String token;
}
