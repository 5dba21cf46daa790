/*
 * Keeps the old logging API callable as a deprecated singleton: sdkInit, setLogFieldByKey and
 * getVersion return fixed values without doing any work, and logUpload is the one call that
 * reaches NewtvSdk.
 */
package tv.pelbevex.logsdk;

import android.content.Context;

import tv.newtv.ottsdk.NewtvSdk;

@Deprecated
public class logSDK {

    private static logSDK mInstance = null;

    @Deprecated
    public static synchronized logSDK getInstance() {
        if (null == mInstance) mInstance = new logSDK();
        return mInstance;
    }

    private logSDK() {
    }

    @Deprecated
    public boolean sdkInit(String appkey, String appsecret, String channel, String userid, String token) {
        return true;
    }

    @Deprecated
    public boolean sdkInit(String appkey, String appsecret, String channel, String userid, String token, Context instance) {
        return true;
    }

    @Deprecated
    public synchronized String getVersion() {
        return "v1.9.6";
    }

    @Deprecated
    public synchronized int logUpload(int logid, String reportJosnStr) {
        // Whatever the log object does with the report, the caller always gets 0.
        NewtvSdk.getInstance().getLogObj().logUpload(logid, reportJosnStr);
        return 0;
    }

    @Deprecated
    public synchronized int setLogFieldByKey(String key, String value) {
        return 0;
    }
}
