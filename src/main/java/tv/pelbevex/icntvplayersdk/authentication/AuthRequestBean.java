/*
 * Holds the fields of a playback authorization request, which AuthHttpRequest serializes with Gson
 * into the POST body. Public fields and plain getters and setters give two equal ways to fill it.
 * Gson reads the fields directly, so the field names become the JSON keys, and fields left null
 * are skipped by Gson's default settings.
 */
package tv.pelbevex.icntvplayersdk.authentication;

/**
 * 鉴权请求
 */
public class AuthRequestBean {
    public String albumId;
    public String appKey;
    public String carouselFlag;
    public String channelId;
    public String id;
    /**
     * NewTVAuthentication also copies a non-empty pid into the play URL after a successful auth
     * when the play type is 1.
     */
    public String pid;//直播必填
    public String source;
    public String siteSource;
    /**
     * Serialized as a nested object; while it is unset, the JSON has no terminalDTO key.
     */
    public TerminalDTO terminalDTO;
    /**
     * Inner (non-static) class, so an instance must be created through an AuthRequestBean
     * instance, as in bean.new TerminalDTO().
     */
    public class TerminalDTO {
        public String getVersionNo() {
            return versionNo;
        }

        // the version is fixed; the argument is ignored
        public void setVersionNo(String versionNo) {
            this.versionNo = "3.1";
        }

        /**
         * Starts at "3.1" and stays there through the setter; only direct assignment to this
         * public field can change it.
         */
        public String versionNo = "3.1";

        @Override
        public String toString() {
            return "TerminalDTO{" +
                    "versionNo='" + versionNo + '\'' +
                    '}';
        }
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getCarouselFlag() {
        return carouselFlag;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getId() {
        return id;
    }

    public String getPid() {
        return pid;
    }

    public String getSiteSource() {
        return siteSource;
    }

    public String getSource() {
        return source;
    }

    public TerminalDTO getTerminalDTO() {
        return terminalDTO;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setCarouselFlag(String carouselFlag) {
        this.carouselFlag = carouselFlag;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setSiteSource(String siteSource) {
        this.siteSource = siteSource;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTerminalDTO(TerminalDTO terminalDTO) {
        this.terminalDTO = terminalDTO;
    }

    /**
     * Used for the auth request log line in NewTVAuthentication; terminalDTO prints through its
     * own toString, or as null.
     */
    @Override
    public String toString() {
        return "AuthRequestBean{" +
                "albumId='" + albumId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", carouselFlag='" + carouselFlag + '\'' +
                ", channelId='" + channelId + '\'' +
                ", id='" + id + '\'' +
                ", pid='" + pid + '\'' +
                ", source='" + source + '\'' +
                ", siteSource='" + siteSource + '\'' +
                ", terminalDTO=" + terminalDTO +
                '}';
    }
}
