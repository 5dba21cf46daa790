/*
 * Defines the callbacks a player reports to and the constants passed through them: timeout kinds,
 * ad or content segment kinds, buffer start and end labels, and data-service kinds. Groups reuse
 * numbers: PRE_AD_TYPE and AD_TIMEOUT_TYPE are both 0, and CONTENT_TYPE and VIDEO_TIMEOUT_TYPE are
 * both 1. A value's meaning therefore depends on which callback carries it. Implementers must
 * supply every callback except the two with default bodies.
 */
package tv.pelbevex.icntvplayersdk;

import java.util.LinkedHashMap;

public interface NewTVPlayerInterface{

    /**
     * 广告播放超时类型
     */
    int AD_TIMEOUT_TYPE = 0;
    /**
     * 视频播放超时类型
     */
    int VIDEO_TIMEOUT_TYPE = 1;

    /**
     * 后贴片广告类型
     */
    int POST_AD_TYPE = 2;

    /**
     * 中插广告类型
     */
    int MID_AD_TYPE = 3;

    /**
     * 前贴片广告类型
     */
    int PRE_AD_TYPE = 0;

    /**
     * 正片类型
     */
    int CONTENT_TYPE = 1;

    /**
     * 缓冲结束点：seek完成
     */
    String ON_BUFFER_END_TYPE_ONSEEKCOMPLETE = "onSeekComplete";

    /**
     * 缓冲结束点：702状态
     */
    String ON_BUFFER_END_TYPE_702_STATUS = "702";

    /**
     * 缓冲开始点：701状态
     */
    String ON_BUFFER_START_TYPE_701_STATUS = "701";

    /**
     * 广告缓冲点
     */
    String ON_BUFFER_START_TYPE_AD = "ADStartBuffer";

    /**
     * 正片缓冲点
     */
    String ON_BUFFER_START_TYPE_VIDEO = "VideoStartBuffer";

    /**
     * 广告缓冲结束点
     */
    String ON_BUFFER_END_TYPE_AD_ONPREPARED = "ad_onPrepared";

    /**
     * SDK验证返回false
     */
    int CHECK_QUERY_RETURN_FALSE = 123456 ;

    /**
     * 视频数据服务类型
     */
    int VIDEO_DATA_SERVICE_TYPE_PELBEVEX = 0 ;

    /**
     * 视频数据服务类型
     */
    int VIDEO_DATA_SERVICE_TYPE_LETV = 1 ;

    /**
     * 准备好
     */
    void onPrepared(LinkedHashMap< String, String > urlMaps);

    /**
     * 播放结束
     */
    void onCompletion( int fromType );

    /**
     * 广告开始播放
     */
    default void onAdStartPlaying( ) {
    }

    /**
     * 缓冲开始
     */
    void onBufferStart(String location);

    /**
     * 缓冲开始
     */
    default void onBufferStart(int loadBufferCounts) {
        // This int overload has a default body that passes this listener and the count to d_2.b,
        // so implementers need to override only the String overload.
        d_2.b(this, loadBufferCounts);
    }

    /**
     * 缓冲结束
     */
    void onBufferEnd(String type);

    /**
     * 播放出错
     */
    void onError(int who, int what, String extra);

    /**
     * 播放超时
     */
    void onTimeout(int errorType);

}
