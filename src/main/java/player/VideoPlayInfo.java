package player;

import java.io.Serializable;

/**
 * 视频播放信息
 */
public final class VideoPlayInfo implements Serializable {

    // -------------------- JSBridge传递过来的 标准 参数 --------------------
    /**试看时间*/
    public int freeTime = 0;
    /**第几集**/
    public int currentPlayIndex = 0;
    /**播放地址**/
    public String playUrl = "";

    /**
     * mv 视频播放地址
     * 优先使用这个，优先使用 mvPlayUrl，再是 playUrl
     */
    public String mvPlayUrl = "";

    public String videoTitle;

    // -------------------- 鉴权信息 --------------------
    /**时长**/
    public int duration = 0;
    /**是否有该视频的观看权限**/
    /** FALSE when the page omits it, so readers that negate it never unbox null (the free-time limit then applies). */
    public Boolean jurisdiction = Boolean.FALSE;
    /**视频播放结束(点播)或 鉴权结束(直播)退出**/
    public int playEndAutoExit = 0;

    public String albumId;
    /**
     * This is a string, not a boolean. It keeps "false" unless the JSON supplies carouselFlag.
     */
    public String carouselFlag = "false";
    public String programId;
    public String source;
    public String sensorsReport;

    /**获取播放地址
     * 优先使用 mvPlayUrl
     * 所有地址都做 trim 处理
     * @return url
     */
    public String getPlayUrl() {
        // mvPlayUrl is used only when it is non-blank. For example, mvPlayUrl "  " and playUrl " a
        // " return "a".
        if ((mvPlayUrl != null) && (!mvPlayUrl.trim().isEmpty())) {
            return mvPlayUrl.trim();
        } else if (playUrl != null){
            return playUrl.trim();
        } else {
            return "";
        }
    }
}
