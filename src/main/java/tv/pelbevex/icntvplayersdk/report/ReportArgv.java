package tv.pelbevex.icntvplayersdk.report;

/**
 * Extra data of a reported event; subclassed per event (e.g. SeekReportArgv).
 */
public class ReportArgv {
}
