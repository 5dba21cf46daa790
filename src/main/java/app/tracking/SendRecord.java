/*
 * Last send result for one app key; ReportSender treats status 0 as sent, and -1 means no result
 * yet.
 */
package app.tracking;

public final class SendRecord {
    public String channel = "";
    public String date = "";
    public int status = -1;
}
