package tv.pelbevex.icntvplayersdk.authentication;

/**
 * 登录结果: the access token and user id of a login made by the app, used for playback auth
 * instead of a LoginRequestBean.
 */
public class LoginResultBean {
    public String accessToken;
    public String userId;

    public String getAccessToken() {
        return accessToken;
    }

    public String getUserId() {
        return userId;
    }

}
