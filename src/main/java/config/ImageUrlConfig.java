package config;

/**
 * URL patterns the player bridges match against the current page URL (JSCallAndroidSmallPlayer,
 * NewtvBridge). The match results are not used. currentUrl holds the URL of the page shown in
 * the browser, set with BrowserUI.currentUrl (BrowserUI.loadPage and BrowserWebViewClient's anchor
 * navigation). The arrays are never null.
 */
public final class ImageUrlConfig {

    /** 剧集图片URL */
    public static String[] dramaListImageUrls = new String[0];
    /** 推荐图片URL */
    public static String[] recommendImageUrls = new String[0];
    /** 热清搜图片URL */
    public static String[] hotSearchListImageUrls = new String[0];
    /** nslook图片URL */
    public static String[] decodeIpImageUrls = new String[0];
    /** 全局解码 */
    public static String[] globalDecodeIpImageUrls = new String[0];

    /** The current page URL; "" until BrowserUI loads a page. */
    public static volatile String currentUrl = "";

    private ImageUrlConfig() {
    }
}
