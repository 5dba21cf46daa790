// Stand-in for the Xiaomi TV pay SDK's order bean (com.xiaomi.mitv.entity.OrderInfoParam): the
// fields the pay handler fills, plain getters and setters (BeanUtil.convert2map reads every getter).
package com.xiaomi.mitv.entity;

/**
 * Plain bean: each of its 21 private fields has a getter that returns it and a setter that assigns
 * it, with no checks or conversion. The Long and Integer fields are boxed, so they stay null until
 * set, just like the String fields.
 */
public class OrderInfoParam {

    private String country;
    private String deviceID;
    private String language;
    private String platform;
    private String sdk_version;
    private String codever;
    private String sn;
    private String mac;
    private String userId;
    private Long appId;
    private String customerOrderId;
    private Long trxAmount;
    private String orderDesc;
    private String rid;
    private Integer isLogin;
    private String extraData;
    private String userLocale;
    private String psubcode;
    private String returnUrl;
    private String bizChannel;
    private Integer biz;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getSdk_version() {
        return sdk_version;
    }

    public void setSdk_version(String sdk_version) {
        this.sdk_version = sdk_version;
    }

    public String getCodever() {
        return codever;
    }

    public void setCodever(String codever) {
        this.codever = codever;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public String getCustomerOrderId() {
        return customerOrderId;
    }

    public void setCustomerOrderId(String customerOrderId) {
        this.customerOrderId = customerOrderId;
    }

    public Long getTrxAmount() {
        return trxAmount;
    }

    public void setTrxAmount(Long trxAmount) {
        this.trxAmount = trxAmount;
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public Integer getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(Integer isLogin) {
        this.isLogin = isLogin;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getUserLocale() {
        return userLocale;
    }

    public void setUserLocale(String userLocale) {
        this.userLocale = userLocale;
    }

    public String getPsubcode() {
        return psubcode;
    }

    public void setPsubcode(String psubcode) {
        this.psubcode = psubcode;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public String getBizChannel() {
        return bizChannel;
    }

    public void setBizChannel(String bizChannel) {
        this.bizChannel = bizChannel;
    }

    public Integer getBiz() {
        return biz;
    }

    public void setBiz(Integer biz) {
        this.biz = biz;
    }
}
