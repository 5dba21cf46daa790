package tv.pelbevex.icntvplayersdk.report;

import android.util.Log;

/**
 * Report target id 1 (NewTV's own report channel). Nothing in the SDK selects id 1; playback logs
 * to NewTV go through UploadVodLogClass/UploadLiveLogClass, so events here are only logged.
 */
public class NewTVReportTarget implements IReportTarget {

    private static final String TAG = "NewTVReportTarget";

    @Override
    public void report(String event, ReportArgv argv) {
        Log.d(TAG, "report event=" + event);
    }
}
