/*
 * Formats live-playback events as comma-separated records and hands each one to
 * LogPlugin.logUpload under node LOG_NODE_PLAY. Callers use the single lazily built instance from
 * getInstance. Each liveUploadLog_N method writes its event code, the content id, a speed flag, a
 * level flag, any event-specific number, and last the play id held in mPlayId. setPlayId creates
 * that id and copies it into Constants.livePlayId, so it should run before the events of a
 * playback, or the records end in the text "null".
 */
package tv.pelbevex.icntvplayersdk.playerutils;

import tv.pelbevex.icntvplayersdk.Constants;
import tv.pelbevex.icntvplayersdk.plugin.LogPlugin;

/**
 * 直播日志上报类
 */
public class UploadLiveLogClass {

    private String TAG = "UploadLiveLogClass";
    private LogPlugin mLogSdk;

    private UploadLiveLogClass() {
        mLogSdk = LogPlugin.getInstance();
    }

    private static UploadLiveLogClass mUploadLogClass;
    private final static int LOG_NODE_PLAY = 4;
    /**
     * Every record reuses this id until setPlayId replaces it, and it stays null until the first
     * call.
     */
    private String mPlayId;

    public synchronized static UploadLiveLogClass getInstance() {
        if (mUploadLogClass == null) {
            synchronized (UploadLiveLogClass.class) {
                if (mUploadLogClass == null) {
                    mUploadLogClass = new UploadLiveLogClass();
                }
            }
        }
        return mUploadLogClass;
    }

    /**
     * Example: with play id "123-5500", the arguments ("c1", 1.5f, "HD") yield
     * "21,c1,2,1,123-5500".
     */
    public void liveUploadLog_N21(String contentId, float speed, String level) {
        StringBuffer buffer = new StringBuffer("21,");
        buffer.append(contentId).append(",");
        // Any speed that is not above zero, including zero, negatives and NaN, is written as 1,
        // and a positive speed as 2.
        buffer.append(speed > 0 ? 2 : 1).append(",");
        // Only the exact string "HD" maps to 1, and null or any other level maps to 2; calling
        // equals on the literal avoids dereferencing a null level.
        buffer.append("HD".equals(level) ? 1 : 2).append(",");
        buffer.append(mPlayId);
        if (mLogSdk != null)
            mLogSdk.logUpload(LOG_NODE_PLAY, buffer.toString());
    }

    public void liveUploadLog_N22(String contentId, int pos, float speed, String level) {
        StringBuffer buffer = new StringBuffer("22,");
        buffer.append(contentId).append(",");
        buffer.append(speed > 0 ? 2 : 1).append(",");
        buffer.append("HD".equals(level) ? 1 : 2).append(",");
        // N22 and N24 each add one extra field (pos or totalTime) just before the play id, which
        // N21, N23 and N28 do not.
        buffer.append(pos).append(",");
        buffer.append(mPlayId);
        if (mLogSdk != null)
            mLogSdk.logUpload(LOG_NODE_PLAY, buffer.toString());
    }

    public void liveUploadLog_N23(String contentId, float speed, String level) {
        StringBuffer buffer = new StringBuffer("23,");
        buffer.append(contentId).append(",");
        buffer.append(speed > 0 ? 2 : 1).append(",");
        buffer.append("HD".equals(level) ? 1 : 2).append(",");
        buffer.append(mPlayId);
        if (mLogSdk != null)
            mLogSdk.logUpload(LOG_NODE_PLAY, buffer.toString());
    }

    public void liveUploadLog_N24(String contentId, float speed, String level, long totalTime) {
        StringBuffer buffer = new StringBuffer("24,");
        buffer.append(contentId).append(",");
        buffer.append(speed > 0 ? 2 : 1).append(",");
        buffer.append("HD".equals(level) ? 1 : 2).append(",");
        buffer.append(totalTime).append(",");
        buffer.append(mPlayId);
        if (mLogSdk != null)
            mLogSdk.logUpload(LOG_NODE_PLAY, buffer.toString());
    }

    public void liveUploadLog_N28(String contentId, float speed, String level) {
        StringBuffer buffer = new StringBuffer("28,");
        buffer.append(contentId).append(",");
        buffer.append(speed > 0 ? 2 : 1).append(",");
        buffer.append("HD".equals(level) ? 1 : 2).append(",");
        buffer.append(mPlayId);
        if (mLogSdk != null)
            mLogSdk.logUpload(LOG_NODE_PLAY, buffer.toString());
    }


    /**
     * 设置播放唯一标识
     */
    public void setPlayId() {
        // Math.random() is in [0,1), so r falls in 1000..9999; for example, 0.5 gives (4.5+1)*1000
        // = 5500.
        int r = (int) ((Math.random() * 9 + 1) * 1000);
        mPlayId = System.currentTimeMillis() + "" + "-" + r;
        Constants.livePlayId = mPlayId;
    }
}
