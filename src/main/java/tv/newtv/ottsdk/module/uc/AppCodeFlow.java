package tv.newtv.ottsdk.module.uc;

import java.util.LinkedHashMap;
import java.util.Map;

import tv.newtv.ottsdk.NewtvSdk;
import tv.newtv.ottsdk.common.NTException;
import tv.newtv.ottsdk.common.TransferData;
import tv.newtv.ottsdk.common.utils;

/**
 * User-center app code flow: gets the access token and user id of a user of this app client.
 * The native calls take the client credentials and the user as two query strings; they return
 * their code as a string ("0" on success) and the value in the TransferData.
 */
public class AppCodeFlow {

    private final String clientId;
    private final String clientSecret;

    public AppCodeFlow(String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    public String getAccessToken(String openId, String mobile) throws NTException {
        TransferData transferData = new TransferData();
        String code = NewtvSdk.nativeApiInterface.ucACFGetAccessToken(clientQuery(), userQuery(openId, mobile), transferData);
        return checkResult(code, transferData, "getAccessToken");
    }

    public String getUserId(String openId, String mobile) throws NTException {
        TransferData transferData = new TransferData();
        String code = NewtvSdk.nativeApiInterface.ucACFGetUserId(clientQuery(), userQuery(openId, mobile), transferData);
        return checkResult(code, transferData, "getUserId");
    }

    private String clientQuery() {
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("client_id", clientId);
        map.put("client_secret", clientSecret);
        return utils.mapToHttpQuery(map).toString();
    }

    private static String userQuery(String openId, String mobile) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (openId != null) {
            map.put("open_id", openId);
        }
        if (mobile != null) {
            map.put("mobile", mobile);
        }
        return utils.mapToHttpQuery(map).toString();
    }

    /**
     * A code other than "0" or a missing value throws NTException with the code (-1 when the code
     * is not a number).
     */
    private static String checkResult(String code, TransferData transferData, String name) throws NTException {
        if (!"0".equals(code)) {
            int ret;
            try {
                ret = Integer.parseInt(code);
            } catch (Exception e) {
                ret = -1;
            }
            throw new NTException(ret, name + " failed with " + code);
        }
        if (transferData.getResult() == null || transferData.getResult().length() == 0) {
            throw new NTException(-1, name + " returned no value");
        }
        return transferData.getResult();
    }
}
