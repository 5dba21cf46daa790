/*
 * Picks a report target once, at construction, and forwards every event to it: id 1 selects
 * NewTVReportTarget and any other id selects SensorsReportTarget.
 */
package tv.pelbevex.icntvplayersdk.report;

import android.content.Context;

import tv.pelbevex.icntvplayersdk.NewTVPlayerInfo;

public class ReportTargetAdapter {

    private final static String TAG = "ReportTargetAdapter";

    private IReportTarget mReportTarget;

    public void report(String event) {
        // Events without extra data pass a null argument.
        report(event, null);
    }

    public void report(String event, ReportArgv argv) {
        mReportTarget.report(event, argv);
    }

    public ReportTargetAdapter(Context context, NewTVPlayerInfo info, int reportTargetId) {
        mReportTarget = createReportTarget(context, info, reportTargetId);
    }

    private IReportTarget createReportTarget(Context context, NewTVPlayerInfo info, int reportTargetId){
        if (reportTargetId == 1) {
            return new NewTVReportTarget();
        } else {
            // 默认传感网
            return new SensorsReportTarget(context, info);
        }
    }

}
