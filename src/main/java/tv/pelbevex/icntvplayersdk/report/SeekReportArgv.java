/*
 * Carries the start and end positions of a seek, in milliseconds, as the extra argument of a
 * "seekTo" report.
 */
package tv.pelbevex.icntvplayersdk.report;

public class SeekReportArgv extends ReportArgv {

    public long fromPositionMs;
    public long toPositionMs;

    /**
     * SensorsReportTarget compares the two positions: a from value greater than the to value is
     * reported as a rewind, anything else as a fast forward.
     */
    public SeekReportArgv(long fromPositionMs, long toPositionMs) {
        this.fromPositionMs = fromPositionMs;
        this.toPositionMs = toPositionMs;
    }

    public long getFromPositionMs() {
        return fromPositionMs;
    }

    public long getToPositionMs() {
        return toPositionMs;
    }

    public void setFromPositionMs(long fromPositionMs) {
        this.fromPositionMs = fromPositionMs;
    }

    public void setToPositionMs(long toPositionMs) {
        this.toPositionMs = toPositionMs;
    }
}
