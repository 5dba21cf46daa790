/*
 * Holds the play-mode, ad-mode and video-size codes. It also holds mutable static state shared by
 * the player code: two fair single-permit semaphores, the vod and live play identifiers, two
 * proportion factors and a key string.
 */
package tv.pelbevex.icntvplayersdk;

import java.util.concurrent.Semaphore;

public class Constants {

    /**
     * 打印日志
     */
    public static final int ENABLE_LOG = 0;

    /**
     * 点播播放
     */
    public static final int PLAY_MODEL_VOD = 0;
    /**
     * 直播播放
     */
    public static final int PLAY_MODEL_LIVE = 1;

    /**
     * 播放所有片花
     */
    public static final int AD_MODEL_ALL = 0;
    /**
     * 不播放片头标识
     */
    public static final int AD_MODEL_WITHOUT_BEFORE = 1;
    /**
     * 不播放所有片花
     */
    public static final int AD_MODEL_NONE = 2;

    /**
     * 不播放片头和片尾标识
     */
    public static final int AD_MODEL_WITHOUT_BEFORE_AND_AFTER = 3;

    /**
     * 轮播广告模式
     */
    public static final int AD_MODEL_CAROUSEL = 4;


    /** 尺寸类型 */
    public static final int VIDEO_SIZE_FULLSCREEN = 1;
    /**
     * The size codes count up from 1: fullscreen is 1, original is 2, 4:3 is 3 and 16:9 is 4,
     * matching the codes that BasePlayer.setVideoSize documents.
     */
    public static final int VIDEO_SIZE_ORIGINAL = VIDEO_SIZE_FULLSCREEN + 1;
    public static final int VIDEO_SIZE_FOUR_RATIO_THREE = VIDEO_SIZE_ORIGINAL + 1;
    public static final int VIDEO_SIZE_SIXTEEN_RATIO_NINE = VIDEO_SIZE_FOUR_RATIO_THREE + 1;


    /**
     * Each semaphore starts with one permit and fair ordering, so it acts as a lock that admits
     * waiters in arrival order. Every acquire needs a matching release, or later callers block.
     */
    public static Semaphore mSemaphoreEnd = new Semaphore(1, true);
    public static Semaphore mSemaphoreUnit = new Semaphore(1, true);

    public static String vodPlayId;
    public static String livePlayId;

    /**
     * Both factors start at 1.0 and are public mutable statics, so one writer changes them for
     * every reader.
     */
    public static float mVideoProportionX = 1.0f;
    public static float mVideoProportionY = 1.0f;


    public static String key = "";

}
