// Stand-in for the tracking SDK's configuration (renamed "sdk.SdkInfo", shared as
// app.tracking.SdkContext.config): prefix of its log tags, minimum log level and the log switch
// (off unless the app turns it on).
package sdk;

public class SdkInfo {
    public String tagPrefix = "Tracking";
    public U.Level logConfig = U.Level.DEBUG;
    public boolean logEnabled;
}
