/*
 * Shared singleton that formats ad events as comma-separated records and passes them to LogPlugin
 * with log type 6. Every record starts with an event code, then material id, ad id, content id, ad
 * type and event type, then fields specific to each method. When LogPlugin.getInstance yields
 * null, calls build the record but send nothing.
 */
package tv.pelbevex.icntvplayersdk.playerutils;

import tv.pelbevex.icntvplayersdk.plugin.LogPlugin;

public class UploadADLogClass {
    private String TAG = "UploadLogClass";
    private LogPlugin mLogSdk = null;
    /**
     * Type code passed with every record to logUpload.
     */
    private final int AD_LOG_TYPE = 6;
    private static UploadADLogClass mUploadLogClass = null;

    private UploadADLogClass() {
        mLogSdk = LogPlugin.getInstance();
    }

    /**
     * The method-level synchronized already makes creation one caller at a time.
     */
    public synchronized static UploadADLogClass getInstance() {
        if (mUploadLogClass == null) {
            synchronized (UploadADLogClass.class) {
                if (mUploadLogClass == null) {
                    mUploadLogClass = new UploadADLogClass();
                }
            }
        }
        return mUploadLogClass;
    }

    /**
     * 进入广告请求场景，回传信息
     * @param materialId 物料ID
     * @param adId 广告ID
     * @param mediaId 视频ID
     * @param contentId  节目ID
     * @param adType 广告类别
     * @param eventType 事件类型
     * @param starttime 开始时间
     */
    public void adUploadLog_N0(String materialId,String adId,
                               int mediaId,String contentId,
                               String adType,String eventType,int starttime) {
        StringBuffer sb = new StringBuffer("0,")// 0- 广告拉取，1- 展示, 2- 监测， 3- 终端发起点击事件, 4- 披入 , 5- 披出, 6- 错误
                .append(materialId).append(",")
                .append(adId).append(",")
                .append(contentId).append(",")
                .append(adType).append(",")
                .append(eventType);
        // A mediaId of -1 drops that field: ("m1","a1",-1,"c1","before","e",5) gives
        // "0,m1,a1,c1,before,e,5".
        if(mediaId != -1){
            sb.append(",").append(mediaId);
        }
        sb.append(",").append(starttime);
        if(mLogSdk != null){
            mLogSdk.logUpload( AD_LOG_TYPE, sb.toString());
        }
    }

    /**
     *  广告展示曝光
     */
    public void adUploadLog_N1(String materialId,String adId,
                               Long showTime,String contentId,
                               String adType,String eventType) {
        // A null showTime or string argument is appended as the text null.
        StringBuffer sb = new StringBuffer("1,")// 0- 广告拉取，1- 展示, 2- 监测， 3- 终端发起点击事件, 4- 披入 , 5- 披出, 6- 错误
                .append(materialId).append(",")
                .append(adId).append(",")
                .append(contentId).append(",")
                .append(adType).append(",")
                .append(eventType).append(",")
                .append(showTime);
        if(mLogSdk != null){
            mLogSdk.logUpload( AD_LOG_TYPE, sb.toString());
        }
    }

    public void adUploadLog_N2(String materialId,String adId,
                               int mediaId,String contentId,
                               String adType,String eventType,int time) {
        // Unlike N0, mediaId is always written, before time.
        StringBuffer sb = new StringBuffer("2,")// 0- 广告拉取，1- 展示, 2- 监测， 3- 终端发起点击事件, 4- 披入 , 5- 披出
                .append(materialId).append(",")
                .append(adId).append(",")
                .append(contentId).append(",")
                .append(adType).append(",")
                .append(eventType).append(",")
                .append(mediaId).append(",")
                .append(time);
        if(mLogSdk != null){
            mLogSdk.logUpload( AD_LOG_TYPE, sb.toString());
        }
    }

}
