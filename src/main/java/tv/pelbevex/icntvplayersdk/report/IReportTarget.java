package tv.pelbevex.icntvplayersdk.report;

/**
 * A place player events are reported to (chosen by ReportTargetAdapter). argv may be null.
 */
public interface IReportTarget {
    void report(String event, ReportArgv argv);
}
