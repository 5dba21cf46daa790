/*
 * Carries the credentials NewTVAuthentication uses to log in before authorization. clientId and
 * clientSecret open the SDK's app-code flow, and openId with mobile then fetch the access token
 * and the user id. When this bean is present, it takes precedence over a stored login result.
 */
package tv.pelbevex.icntvplayersdk.authentication;

public class LoginRequestBean {
    public String clientId;
    public String clientSecret;
    public String openId;
    public String mobile;

    @Override
    public String toString() {
        return "LoginRequestBean{" +
                "clientId='" + clientId + '\'' +
                ", clientSecret='" + clientSecret + '\'' +
                ", openId='" + openId + '\'' +
                ", mobile='" + mobile + '\'' +
                '}';
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOpenId() {
        return openId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
