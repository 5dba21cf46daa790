/*
 * Holds the parameters for one playback request and the values that come back from authentication.
 * These cover the device id and auth key, the live channel and column ids, content ids, price,
 * resolution, duration, play URL and resume position. After authentication it also holds the
 * dispatch URL, dynamic key URL, uuid and decryption key, plus login, auth and Sensors report
 * beans held by reference. Callers fill it through public fields or setters and read it back
 * through getters that return the fields unchanged. Only three setters do more than assign: the
 * two content-ID setters skip null or empty input, and setReportOldLog also passes the flag to
 * UploadVodLogClass.
 */
package tv.pelbevex.icntvplayersdk;

import android.text.TextUtils;

import tv.pelbevex.icntvplayersdk.authentication.AuthRequestBean;
import tv.pelbevex.icntvplayersdk.authentication.LoginRequestBean;
import tv.pelbevex.icntvplayersdk.authentication.LoginResultBean;
import tv.pelbevex.icntvplayersdk.playerutils.UploadVodLogClass;
import tv.pelbevex.icntvplayersdk.report.bean.SensorsReportBean;

/**
 * Public fields can be assigned directly, bypassing the setters. seriesContentID,
 * programContentID, price, resolution and extend are package-private, so code outside this package
 * must use their setters, including the empty-input filter on the two ID setters.
 */
public class NewTVPlayerInfo {

    /**
     * 播放类型
     */
    public int playType;
    /**
     * 设备唯一标识
     */
    public String deviceId;
    /**
     * 请求鉴权的key
     */
    public String appKey;
    /**
     * 频道Id：直播频道Id
     */
    public String channeId;
    /**
     * 栏目Id：直播栏目Id
     */
    public String columnId;
    /**
     * 影片的上级编码
     */
    String seriesContentID = "";
    /**
     * 影片的详单
     */
    String programContentID = "";
    /**
     * 用户购买该影片的价格
     */
    float price;
    /**
     * 用户订购套餐的分辨率
     */
    String resolution;
    /**
     * 影片时长
     */
    public int duration;
    /**
     * 影片拓展字段
     */
    String extend;
    /**
     * 播放地址
     */
    public String playUrl;
    /**
     * 续播位置
     */
    public int startPosition;
    /**
     * 鉴权成功后下发的特定播放地址
     */
    public String cdnDispathURl;
    /**
     * 动态加密秘钥地址
     */
    public String dynamicKeyUrl;
    /**
     * uuid码
     */
    public String uuid;
    /**
     * 解密密匙
     */
    public String dhDecryption;
    /**
     * 是否请求广告
     */
    private boolean requestAd = false;
    /**
     * 是否走P2P
     */
    private boolean usingP2P = true;
    /**
     * 是否延时上报日志
     */
    private boolean reportOldLog = false;

    /**
     * Stored and returned as given with no range check; it stays 0 until setAdModel is called.
     */
    private int adModel;

    /**
     * The three beans here are kept by reference and are null until their setters run, so readers
     * of the getters must handle null.
     */
    private LoginRequestBean mLoginRequestBean;

    private LoginResultBean mLoginResultBean;

    private AuthRequestBean mAuthRequestBean;
    /**
     * 神策上报bean类
     */
    private SensorsReportBean mSensorsReportBean;

    @Override
    public String toString() {
        // Lists the request and playback fields but leaves out the three flags, adModel and all
        // four beans. resolution and price are printed without quotes, and a null String field
        // prints as the text null.
        return "NewTVPlayerInfo{" +
                "playType=" + playType +
                ", deviceId='" + deviceId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", channeId='" + channeId + '\'' +
                ", columnId='" + columnId + '\'' +
                ", seriesContentID='" + seriesContentID + '\'' +
                ", programContentID='" + programContentID + '\'' +
                ", price=" + price +
                ", resolution=" + resolution +
                ", duration=" + duration +
                ", extend='" + extend + '\'' +
                ", playUrl='" + playUrl + '\'' +
                ", startPosition=" + startPosition +
                ", cdnDispathURl='" + cdnDispathURl + '\'' +
                ", dynamicKeyUrl='" + dynamicKeyUrl + '\'' +
                ", uuid='" + uuid + '\'' +
                ", dhDecryption='" + dhDecryption + '\'' +
                '}';
    }

    public int getAdModel() {
        return adModel;
    }

    public String getAppKey() {
        return appKey;
    }

    public AuthRequestBean getAuthRequestBean() {
        return mAuthRequestBean;
    }

    /**
     * Both this getter and getCdnDispathURl below read the same field, so either spelling returns
     * whatever either setter last wrote.
     */
    public String getCdnDispatchURl() {
        return cdnDispathURl;
    }

    public String getCdnDispathURl() {
        return cdnDispathURl;
    }

    public String getChanneId() {
        return channeId;
    }

    public String getColumnId() {
        return columnId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDhDecryption() {
        return dhDecryption;
    }

    public int getDuration() {
        return duration;
    }

    public String getDynamicKeyUrl() {
        return dynamicKeyUrl;
    }

    public String getExtend() {
        return extend;
    }

    public LoginRequestBean getLoginRequestBean() {
        return mLoginRequestBean;
    }

    public LoginResultBean getLoginResultBean() {
        return mLoginResultBean;
    }

    public int getPlayType() {
        return playType;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public float getPrice() {
        return price;
    }

    public String getProgramContentID() {
        return programContentID;
    }

    public String getResolution() {
        return resolution;
    }

    public SensorsReportBean getSensorsReportBean() {
        return mSensorsReportBean;
    }

    public String getSeriesContentID() {
        return seriesContentID;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isReportOldLog() {
        return reportOldLog;
    }

    /**
     * Defaults to false, so no ad is requested unless setRequestAd(true) is called.
     */
    public boolean isRequestAd() {
        return requestAd;
    }

    /**
     * Defaults to true, so P2P stays on unless setUsingP2P(false) is called.
     */
    public boolean isUsingP2P() {
        return usingP2P;
    }

    public void setAdModel(int adModel) {
        this.adModel = adModel;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAuthRequestBean(AuthRequestBean authRequestBean) {
        this.mAuthRequestBean = authRequestBean;
    }

    public void setCdnDispathURl(String cdnDispatchURl) {
        this.cdnDispathURl = cdnDispatchURl;
    }

    /**
     * Writes the same field as setCdnDispathURl above; calling both leaves whichever ran last.
     */
    public void setCdnDispatchURl(String cdnDispatchURl) {
        this.cdnDispathURl = cdnDispatchURl;
    }

    public void setChanneId(String channeId) {
        this.channeId = channeId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDhDecryption(String dhDecryption) {
        this.dhDecryption = dhDecryption;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setDynamicKeyUrl(String dynamicKeyUrl) {
        this.dynamicKeyUrl = dynamicKeyUrl;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setLoginRequestBean(LoginRequestBean loginRequestBean) {
        this.mLoginRequestBean = loginRequestBean;
    }

    public void setLoginResultBean(LoginResultBean loginResultBean) {
        this.mLoginResultBean = loginResultBean;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setProgramContentID(String programContentID) {
        // Null or empty input is ignored and the previous value kept. On a new object a call with
        // "" leaves the default "", and after "abc" a later "" still leaves "abc", so this setter
        // cannot clear the field.
        if (!TextUtils.isEmpty(programContentID)) {
            this.programContentID = programContentID;
        }
    }

    /**
     * 设置是否延时上报日志，并同步给日志上报类
     */
    public void setReportOldLog(boolean reportOldLog) {
        // The local field is set first, then the value is handed to UploadVodLogClass through a
        // static call rather than through any object this class holds.
        this.reportOldLog = reportOldLog;
        UploadVodLogClass.setIsReportOldLog(reportOldLog);
    }

    /**
     * @param requestAd 是否请求广告
     */
    public void setRequestAd(boolean requestAd) {
        this.requestAd = requestAd;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setSensorsReportBean(SensorsReportBean sensorsReportBean) {
        // A null bean is accepted and stored as-is; the check below guards only the call made on
        // it.
        this.mSensorsReportBean = sensorsReportBean;
        if (mSensorsReportBean != null) {
            mSensorsReportBean.toString();
        }
    }

    public void setSeriesContentID(String seriesContentID) {
        // Same rule as setProgramContentID: null or empty input keeps the current value, which
        // starts as "".
        if (!TextUtils.isEmpty(seriesContentID)) {
            this.seriesContentID = seriesContentID;
        }
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public void setUsingP2P(boolean usingP2P) {
        this.usingP2P = usingP2P;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
