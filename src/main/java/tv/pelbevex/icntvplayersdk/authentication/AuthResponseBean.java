/*
 * Gson fills the fields by name from the JSON, and only getters are exposed. Any part missing from
 * the response stays null, so a caller walking data, then cdnurl, then media must check each
 * level, and each list, for null before reading a playUrl or mediaType.
 */
package tv.pelbevex.icntvplayersdk.authentication;

import java.util.List;

/**
 * 鉴权结果 (Gson): {errorCode, errorMessage, data:{cdnurl:[{media:[{playUrl, mediaType}]}]}}.
 */
public class AuthResponseBean {
    private String errorCode;
    private String errorMessage;
    private DataBean data;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<CdnurlBean> cdnurl;

        public List<CdnurlBean> getCdnurl() {
            return cdnurl;
        }
    }

    public static class CdnurlBean {
        private List<MediaBean> media;

        public List<MediaBean> getMedia() {
            return media;
        }
    }

    public static class MediaBean {
        private String playUrl;
        private String mediaType;

        public String getPlayUrl() {
            return playUrl;
        }

        public String getMediaType() {
            return mediaType;
        }
    }
}
