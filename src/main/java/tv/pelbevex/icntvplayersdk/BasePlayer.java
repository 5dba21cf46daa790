package tv.pelbevex.icntvplayersdk;

/**
 * 定义播放器的一些方法
 */
public interface BasePlayer {

    /**
     * 停止播放,释放资源
     */
    void release();

    /**
     * 暂停视频
     */
    void pauseVideo();

    /**
     * 开始播放视频
     */
    void startVideo();

    /**
     * 获取当前时间
     */
    int getCurrentPosition();

    /**
     * 获取总时间
     */
    int getDuration();

    /**
     * 设置播放地址
     */
    void setDataSource(String url);

    /**
     * 跳帧到指定位置
     */
    void seekTo(long position);

    /**
     * 截屏
     */
    void takeScreenShot(OnTakeShotListener listener);

    /**
     * The size codes for setVideoSize below equal Constants.VIDEO_SIZE_FULLSCREEN through
     * VIDEO_SIZE_SIXTEEN_RATIO_NINE, which are 1 to 4.
     */
    boolean isADPlaying();

    /**
     * 静音
     */
    void setVideoSilent(boolean isSilent);

    /**
     * 视频缩放比例设置
     *
     * @param size 1: full screen, 2: source video size, 3: 4:3, 4: 16:9
     */
    void setVideoSize(int size);

    /**
     * 视频是否播放中
     */
    boolean isPlaying();
}
