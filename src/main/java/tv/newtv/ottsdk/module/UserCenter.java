package tv.newtv.ottsdk.module;

import tv.newtv.ottsdk.module.uc.AppCodeFlow;

/**
 * 用户中心模块
 */
public class UserCenter {

    /**
     * @param clientId     client id of the app at the user center
     * @param clientSecret its secret
     */
    public AppCodeFlow getAppCodeFlow(String clientId, String clientSecret) {
        return new AppCodeFlow(clientId, clientSecret);
    }
}
