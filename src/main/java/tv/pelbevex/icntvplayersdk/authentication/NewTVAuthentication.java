/*
 * Authorizes playback for a NewTVPlayerInfo and, on success, writes the play URL back into that
 * same object. playAuth first gets an access token, either by logging in with a LoginRequestBean
 * or from a stored LoginResultBean, and records the user id on the sensors report bean. It then
 * posts the AuthRequestBean through AuthHttpRequest and maps the reply to an AuthResult.
 * maybePlayAuth wraps this with one retry when the server reports error code "992013", and the
 * class is a lazily created singleton.
 */
package tv.pelbevex.icntvplayersdk.authentication;

import android.util.Log;

import tv.pelbevex.icntvplayersdk.NewTVPlayerInfo;
import tv.newtv.ottsdk.NewtvSdk;
import tv.newtv.ottsdk.common.NTException;
import tv.newtv.ottsdk.module.uc.AppCodeFlow;

/**
 * 鉴权 单例
 */
public class NewTVAuthentication {
    private static final String TAG = "NewTVAuthentication";

    public interface PlaybackAuthListener {
        void onAuthSuccess();

        void onAuthFailed(String errorCode, String errorMsg);
    }

    /**
     * Outcome of one auth attempt. Codes are kept as strings so that local codes (0, -1000, -1001)
     * and server error codes share one field.
     */
    public class AuthResult {
        public final static int AUTH_REQUEST_SUCCESS_CODE = 0;//鉴权成功
        /**
         * Returned whenever AuthHttpRequest throws, which covers timeouts, non-200 statuses and
         * parse failures alike.
         */
        public final static int AUTH_REQUEST_NETWORK_ERROR_CODE = -1000;//鉴权网络请求异常
        /**
         * Returned when the server answers 200 with an empty body.
         */
        public final static int AUTH_UNKNOWN_ERROR_CODE = -1001;//未知错误

        private boolean isAuthSuccess;//是否鉴权成功
        private String errorCode;
        private String errorMessage;

        public AuthResult(boolean isAuthSuccess, String errorCode, String errorMessage) {
            this.isAuthSuccess = isAuthSuccess;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        public String getErrorCode() {
            return errorCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public boolean isAuthSuccess() {
            return isAuthSuccess;
        }

        public void setAuthSuccess(boolean authSuccess) {
            isAuthSuccess = authSuccess;
        }

        public void setErrorCode(String errorCode) {
            this.errorCode = errorCode;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }
    }

    /**
     * Login and request failures do not throw here. A failed request becomes
     * AUTH_REQUEST_NETWORK_ERROR_CODE. A server code other than "0", or a "0" reply with no usable
     * URL, is returned as a failure carrying the server's code and message.
     */
    private AuthResult playAuth(NewTVPlayerInfo mNewTVPlayerInfo) {
        AuthResponseBean authResponseBean;
        LoginRequestBean loginRequestBean = mNewTVPlayerInfo.getLoginRequestBean();
        LoginResultBean loginResultBean = mNewTVPlayerInfo.getLoginResultBean();
        AuthRequestBean authRequestBean = mNewTVPlayerInfo.getAuthRequestBean();
        String accessToken = "";
        // A login request wins over a stored login result when both are set.
        if (loginRequestBean != null) {// 登陆请求数据不为空，调用此登陆
            NewtvSdk newtvSdk =  NewtvSdk.getInstance();
            AppCodeFlow appCodeFlow = newtvSdk.getUCObj().getAppCodeFlow(loginRequestBean.getClientId(), loginRequestBean.getClientSecret());
            try {
                accessToken = appCodeFlow.getAccessToken(loginRequestBean.getOpenId(), loginRequestBean.getMobile());
                String userId = appCodeFlow.getUserId(loginRequestBean.getOpenId(), loginRequestBean.getMobile());
                mNewTVPlayerInfo.getSensorsReportBean().commonReportBean.setUserId(userId);
            } catch (Exception e) {
                Log.e(TAG, "getAccessToken errorCode:" + e.getMessage());
                if (e instanceof NTException) {
                    NTException ntException = (NTException) e;
                    Log.e(TAG, "login errorCode:" + ntException.getRetCode() + ",errorMessage:" + ntException.getMessage());
                }
            }
        } else if (loginResultBean != null) {// 登陆请求结果不为空，以此登陆结果数据进行鉴权
            accessToken = loginResultBean.getAccessToken();
            String userId = loginResultBean.getUserId();
            mNewTVPlayerInfo.getSensorsReportBean().commonReportBean.setUserId(userId);
        } else {
            Log.e(TAG, "login request bean and result bean are empty, user not login");
        }

        // The auth request bean must be non-null, since its toString is called before the request
        // is sent.
        Log.e(TAG, "auth request bean:" + authRequestBean.toString());
        try {
            authResponseBean = AuthHttpRequest.authPostRequest(accessToken, authRequestBean);//鉴权
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Auth request error.");
            return new AuthResult(false, String.valueOf(AuthResult.AUTH_REQUEST_NETWORK_ERROR_CODE), "auth request network error");
        }
        if (authResponseBean == null) {// 服务器返回空内容
            return new AuthResult(false, String.valueOf(AuthResult.AUTH_UNKNOWN_ERROR_CODE), "auth response is empty");
        }

        Log.e(TAG, "authResponseBean errorCode:" + authResponseBean.getErrorCode() + " ,errorMessage:" + authResponseBean.getErrorMessage());
        if (authResponseBean.getErrorCode().equals("0")) {
            // play type 1: live channel
            if (mNewTVPlayerInfo.getPlayType() == 1) {
                // For live play the pid itself becomes the play URL and the CDN list is not
                // consulted; an empty pid falls through to the CDN check below.
                if (mNewTVPlayerInfo.getAuthRequestBean().getPid() != null && !"".equals(mNewTVPlayerInfo.getAuthRequestBean().getPid())) {
                    //pid 赋值给播放地址 播放时处理
                    mNewTVPlayerInfo.setPlayUrl(mNewTVPlayerInfo.getAuthRequestBean().getPid());
                    return new AuthResult(true, String.valueOf(AuthResult.AUTH_REQUEST_SUCCESS_CODE), "live auth success");
                } else {
                    Log.e(TAG, "live playback the pid is empty");
                }
            }
            // Only the first media entry of the first CDN entry is used; with two CDN entries, for
            // example, the second is ignored.
            if (authResponseBean.getData() != null && authResponseBean.getData().getCdnurl() != null
                    && authResponseBean.getData().getCdnurl().size() > 0) {
                String playUrl = authResponseBean.getData().getCdnurl().get(0).getMedia().get(0).getPlayUrl();
                String playMediaType = authResponseBean.getData().getCdnurl().get(0).getMedia().get(0).getMediaType();
                // Both playUrl and mediaType must be non-empty; otherwise the method returns a
                // failure that carries error code "0".
                if (!"".equals(playUrl) && !"".equals(playMediaType)) {
                    mNewTVPlayerInfo.setPlayUrl(playUrl);
                    return new AuthResult(true, String.valueOf(AuthResult.AUTH_REQUEST_SUCCESS_CODE), "vod auth success");
                } else {
                    Log.e(TAG, "vod playback the pid is empty");
                }
            }
        } else if (authResponseBean.getErrorCode().equals("60017")) {
            Log.e(TAG, "The vip program need to login,  error code: " + authResponseBean.getErrorCode() + ",errorMessage:" + authResponseBean.getErrorMessage());
        } else if (authResponseBean.getErrorCode().equals("")) {
            Log.e(TAG, "The vip program need to buy,errorCode:" + authResponseBean.getErrorCode() + ",errorMessage:" + authResponseBean.getErrorMessage());
        }
        return new AuthResult(false, String.valueOf(authResponseBean.getErrorCode()), authResponseBean.getErrorMessage());
    }

    /**
     * Retries exactly once when the first attempt fails with "992013", which is logged as an
     * expired access token, and returns the second result whatever it is. The retry re-reads the
     * same NewTVPlayerInfo and repeats both the login step and the request.
     */
    public AuthResult maybePlayAuth(NewTVPlayerInfo newTVPlayerInfo) {
        AuthResult mAuthResult = playAuth(newTVPlayerInfo);
        if (!mAuthResult.isAuthSuccess() && mAuthResult.getErrorCode().equals("992013")) {
            Log.e(TAG, "access token lose effectiveness, retry...");
            mAuthResult = playAuth(newTVPlayerInfo);
        }
        return mAuthResult;
    }

    private static NewTVAuthentication mInstance = null;

    private NewTVAuthentication() {

    }

    /**
     * Creates the instance on the first call. The inner null check under the class lock stops two
     * threads that pass the outer check together from each creating an instance.
     */
    public static NewTVAuthentication getInstance() {
        if (mInstance == null) {
            synchronized (NewTVAuthentication.class) {
                if (null == mInstance) {
                    mInstance = new NewTVAuthentication();
                }
            }
        }
        return mInstance;
    }

}
