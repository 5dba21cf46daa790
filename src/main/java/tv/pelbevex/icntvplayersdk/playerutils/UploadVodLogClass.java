/*
 * Formats video-on-demand playback events as comma-separated records and hands each one to
 * LogPlugin.logUpload under node LOG_NODE_PLAY, but only while the static isReportOldLog flag is
 * true. The single instance comes from getInstance. setIsReportOldLog switches reporting on or off
 * and supplies the LogPlugin if the instance was built while reporting was off. setPlayId makes
 * the id that ends every record and copies it to Constants.vodPlayId. Each vodPlayLog method
 * checks the flag first, then writes its event code, the two ids, usually the speed and level
 * flags, its event-specific numbers and the play id.
 */
package tv.pelbevex.icntvplayersdk.playerutils;

import tv.pelbevex.icntvplayersdk.Constants;
import tv.pelbevex.icntvplayersdk.plugin.LogPlugin;

/**
 * 点播日志上报类
 */
public class UploadVodLogClass {

    private static final String TAG = "UploadVodLogClass";
    private LogPlugin mLogSdk;

    private static UploadVodLogClass mUploadLogClass;

    /**
     * Static gate read by the constructor and at the top of every public instance method; it is
     * false by default, so nothing is fetched or reported until setIsReportOldLog(true).
     */
    private static boolean isReportOldLog;

    /**
     * The LogPlugin is fetched if reporting is already on when the single instance is built,
     * or later when setIsReportOldLog(true) is called on an instance that has none yet.
     */
    private UploadVodLogClass() {
        if (!isReportOldLog)
            return;
        mLogSdk = LogPlugin.getInstance();
    }

    private final static int LOG_NODE_PLAY = 4;

    /**
     * Stays null until setPlayId runs with reporting on, and a null id is appended as the text
     * "null".
     */
    private String mPlayId;

    public synchronized static UploadVodLogClass getInstance() {
        if (mUploadLogClass == null) {
            synchronized (UploadVodLogClass.class) {
                if (mUploadLogClass == null) {
                    mUploadLogClass = new UploadVodLogClass();
                }
            }
        }
        return mUploadLogClass;
    }

    public static void setIsReportOldLog(boolean isReportVodLog) {
        UploadVodLogClass.isReportOldLog = isReportVodLog;
        // Reads the instance without creating it; if getInstance has not run yet, the constructor
        // fetches LogPlugin itself because the flag is already set.
        UploadVodLogClass instance = mUploadLogClass;
        // Switching to false leaves mLogSdk in place, and only the per-method flag checks stop the
        // uploads.
        if (isReportVodLog && instance != null && instance.mLogSdk == null)
            instance.mLogSdk = LogPlugin.getInstance();
    }

    public void setPlayId() {
        // With reporting off, any previous id is kept and Constants.vodPlayId is not updated.
        if (!isReportOldLog)
            return;
        // r is a four-digit number from 1000 to 9999; a random value of 0.25 gives (2.25+1)*1000 =
        // 3250, so the id reads like millis-3250.
        int r = (int) ((Math.random() * 9 + 1) * 1000);
        mPlayId = System.currentTimeMillis() + "" + "-" + r;
        Constants.vodPlayId = mPlayId;
    }

    /**
     * speed is a boxed Float here and is unboxed by the comparison below, so a null speed throws
     * NullPointerException.
     */
    public void vodPlayLog201T4N0_Start(String id, String sourceID, Float speed, String level, long postion) {
        if (!isReportOldLog)
            return;
        StringBuffer buffer = new StringBuffer("0,");
        buffer.append(id).append(",");
        buffer.append(sourceID).append(",");
        // These flags differ from the live class: a positive speed is 1 and anything else 0, and
        // exactly "HD" is 0 while any other or null level is 1.
        buffer.append(speed > 0 ? 1 : 0).append(",");
        buffer.append("HD".equals(level) ? 0 : 1).append(",");
        buffer.append(postion).append(",");
        buffer.append(mPlayId);
        if (mLogSdk != null)
            mLogSdk.logUpload(LOG_NODE_PLAY, buffer.toString());
    }

    /**
     * Example: with play id "9-3250", the arguments ("p1", "s1", 2f, "SD", 300, 120) yield
     * "11,p1,s1,1,1,300,120,9-3250"; end is written before start here and in the other paired
     * records.
     */
    public void vodPlayLog201T4N11_SeekStart(String id, String sourceID, float speed, String level, long end, long start) {
        if (!isReportOldLog)
            return;
        StringBuffer buffer = new StringBuffer("11,");
        buffer.append(id).append(",");
        buffer.append(sourceID).append(",");
        buffer.append(speed > 0 ? 1 : 0).append(",");
        buffer.append("HD".equals(level) ? 0 : 1).append(",");
        buffer.append(end).append(",");
        buffer.append(start).append(",");
        buffer.append(mPlayId);
        if (mLogSdk != null)
            mLogSdk.logUpload(LOG_NODE_PLAY, buffer.toString());
    }

    public void vodPlayLog201T4N12_PauseStart(String id, String sourceID, float speed, String level, long end, long start) {
        if (!isReportOldLog)
            return;
        StringBuffer buffer = new StringBuffer("12,");
        buffer.append(id).append(",");
        buffer.append(sourceID).append(",");
        buffer.append(speed > 0 ? 1 : 0).append(",");
        buffer.append("HD".equals(level) ? 0 : 1).append(",");
        buffer.append(end).append(",");
        buffer.append(start).append(",");
        buffer.append(mPlayId);
        if (mLogSdk != null)
            mLogSdk.logUpload(LOG_NODE_PLAY, buffer.toString());
    }

    public void vodPlayLog201T4N13_BufferStart(String id, String sourceID, float speed, String level, long end, long begin) {
        if (!isReportOldLog)
            return;
        StringBuffer buffer = new StringBuffer("13,");
        buffer.append(id).append(",");
        buffer.append(sourceID).append(",");
        buffer.append(speed > 0 ? 1 : 0).append(",");
        buffer.append("HD".equals(level) ? 0 : 1).append(",");
        buffer.append(end).append(",");
        buffer.append(begin).append(",");
        buffer.append(mPlayId);
        if (mLogSdk != null)
            mLogSdk.logUpload(LOG_NODE_PLAY, buffer.toString());
    }

    /**
     * Like the start event, this method takes a boxed Float speed, so a null speed throws on
     * unboxing.
     */
    public void vodPlayLog201T4N1_SeekEnd(String id, String sourceID, Float speed, String level, long end, long start) {
        if (!isReportOldLog)
            return;
        StringBuffer buffer = new StringBuffer("1,");
        buffer.append(id).append(",");
        buffer.append(sourceID).append(",");
        buffer.append(speed > 0 ? 1 : 0).append(",");
        buffer.append("HD".equals(level) ? 0 : 1).append(",");
        buffer.append(end).append(",");
        buffer.append(start).append(",");
        buffer.append(mPlayId);
        if (mLogSdk != null)
            mLogSdk.logUpload(LOG_NODE_PLAY, buffer.toString());
    }

    /**
     * Writes no speed or level fields, giving "18,id,sourceID,realDuration,playId".
     */
    public void vodPlayLog201T4N18_RealDuration(String id, String sourceID, long realDuration) {
        if (!isReportOldLog)
            return;
        StringBuffer buffer = new StringBuffer("18,");
        buffer.append(id).append(",");
        buffer.append(sourceID).append(",");
        buffer.append(realDuration).append(",");
        buffer.append(mPlayId);
        if (mLogSdk != null)
            mLogSdk.logUpload(LOG_NODE_PLAY, buffer.toString());
    }

    public void vodPlayLog201T4N2_PauseEnd(String id, String sourceID, float speed, String level, long end, long start) {
        if (!isReportOldLog)
            return;
        StringBuffer buffer = new StringBuffer("2,");
        buffer.append(id).append(",");
        buffer.append(sourceID).append(",");
        buffer.append(speed > 0 ? 1 : 0).append(",");
        buffer.append("HD".equals(level) ? 0 : 1).append(",");
        buffer.append(end).append(",");
        buffer.append(start).append(",");
        buffer.append(mPlayId);
        if (mLogSdk != null)
            mLogSdk.logUpload(LOG_NODE_PLAY, buffer.toString());
    }

    /**
     * Writes three numbers after the flags, in the order realDuration, pos, type.
     */
    public void vodPlayLog201T4N3_VodEnd(String id, String sourceID, float speed, String level, long realDuration, long pos, int type) {
        if (!isReportOldLog)
            return;
        StringBuffer buffer = new StringBuffer("3,");
        buffer.append(id).append(",");
        buffer.append(sourceID).append(",");
        buffer.append(speed > 0 ? 1 : 0).append(",");
        buffer.append("HD".equals(level) ? 0 : 1).append(",");
        buffer.append(realDuration).append(",");
        buffer.append(pos).append(",");
        buffer.append(type).append(",");
        buffer.append(mPlayId);
        if (mLogSdk != null)
            mLogSdk.logUpload(LOG_NODE_PLAY, buffer.toString());
    }

    public void vodPlayLog201T4N4_BufferEnd(String id, String sourceID, float speed, String level, long end, long start) {
        if (!isReportOldLog)
            return;
        StringBuffer buffer = new StringBuffer("4,");
        buffer.append(id).append(",");
        buffer.append(sourceID).append(",");
        buffer.append(speed > 0 ? 1 : 0).append(",");
        buffer.append("HD".equals(level) ? 0 : 1).append(",");
        buffer.append(end).append(",");
        buffer.append(start).append(",");
        buffer.append(mPlayId);
        if (mLogSdk != null)
            mLogSdk.logUpload(LOG_NODE_PLAY, buffer.toString());
    }

    /**
     * Writes end, start and bufferStart, in that order, after the flags.
     */
    public void vodPlayLog201T4N7_VodStart(String id, String sourceID, float speed, String level, long end, long start, long bufferStart) {
        if (!isReportOldLog)
            return;
        StringBuffer buffer = new StringBuffer("7,");
        buffer.append(id).append(",");
        buffer.append(sourceID).append(",");
        buffer.append(speed > 0 ? 1 : 0).append(",");
        buffer.append("HD".equals(level) ? 0 : 1).append(",");
        buffer.append(end).append(",");
        buffer.append(start).append(",");
        buffer.append(bufferStart).append(",");
        buffer.append(mPlayId);
        if (mLogSdk != null)
            mLogSdk.logUpload(LOG_NODE_PLAY, buffer.toString());
    }
}
