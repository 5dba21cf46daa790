// Stand-in for the reporting SDK's upload configuration (renamed "app.ids.ReportCallback"): the app
// key sent as x-k, the app secret that selects the signed mode (x-t "2"), and whether the upload
// goes over plain http. Read by app.net.UploadClient; held by app.tracking.ReportSender.listener.
package app.ids;

public class ReportCallback {
    public String key;
    public String secret;
    public boolean useHttp;
}
