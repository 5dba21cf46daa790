package tv.pelbevex.adsdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import tv.newtv.ottsdk.NewtvSdk;
import tv.newtv.ottsdk.common.NTLog;

/**
 * Deprecated facade. Ad calls forward to NewtvSdk's ad object, and init does no work.
 */
@Deprecated
public class AdSDK {

    private static AdSDK mInstance;

    private AdSDK() {

    }

    /**
     * 初始化
     * @param mac       机顶盒mac地址
     * @param uid       用户id
     * @param pid       产品id
     * @param serviceId NewTV 服务id
     * @param context   上下文
     * @return boolean 初始化是否成功
     */
    @Deprecated
    public synchronized boolean init(String mac, String uid, String pid,
                                     String serviceId, Context context) {
        // Passes an empty token. The six-argument init only logs and returns true, so init never
        // reports failure.
        return init("",mac,uid,pid,serviceId,context);
    }

    /**
     * 初始化
     * @param userToen  userToen
     * @param mac       机顶盒mac地址
     * @param uid       用户id
     * @param pid       产品id
     * @param serviceId NewTV 服务id
     * @param context   上下文
     * @return boolean 初始化是否成功
     */
    @Deprecated
    public synchronized boolean init(String userToen, String mac, String uid, String pid,
                                     String serviceId, Context context) {
        NTLog.w("newtvsdk","配合NewTVSDK、认证sdk使用，不必再初始化");
       return true;
    }

    /**
     * 单例模式
     *
     * @return AdSDK 对象
     */
    @Deprecated
    public static synchronized AdSDK getInstance() {
        // Synchronized on the class, so the null check and the creation happen as one step.
        if (null == mInstance) {
            mInstance = new AdSDK();
        }
        return mInstance;
    }

    /**
     * 获取广告
     *
     * @param at         at
     * @param columnCode 填充途径
     * @param extra      扩展字段
     * @param pos        pos
     * @param vtt        时长
     * @param location   位置
     * @param adResult   广告内容
     * @return 获取成功与否 0表示成功，其他失败
     */
    @Deprecated
    public int getAD(String at, String columnCode, String extra,
                     String pos, String vtt, String location, StringBuffer adResult) {
        // With a null buffer the result goes into a local buffer that the caller never sees. The
        // return code is still 0.
        if (null == adResult) {
            adResult = new StringBuffer();
        }
        // Cleared first so the buffer holds only this call's result, even on the -2 return below.
        adResult.delete(0, adResult.length());
        HashMap<String, String> map_params = new HashMap<>();
        // at is required. A null or empty value returns -2 before any request is made.
        if (TextUtils.isEmpty(at)) {
            NTLog.e("newtvsdk", "广告位类型为空");
            return -2;
        }
        map_params.put("at", at);

        if (!TextUtils.isEmpty(columnCode)) {
            map_params.put("column", columnCode);
        }

        if (!TextUtils.isEmpty(pos)) {
            map_params.put("pos", pos);
        }

        if (!TextUtils.isEmpty(extra)) {
            map_params.put("programset", extra);
        }

        if (!TextUtils.isEmpty(vtt)) {
            map_params.put("vtt", vtt);
        }

        String[] tmp;
        if (!TextUtils.isEmpty(location)) {
            // Parses query-style pairs. For example, "a=1&b=2&c&d=1=2" adds a=1 and b=2. "c" and
            // "d=1=2" are skipped because they do not split into exactly two parts.
            tmp = location.split("&");
            for (String x : tmp) {
                if (TextUtils.isEmpty(x)) {
                    continue;
                }
                String[] data = x.split("=");
                if (null == data || data.length != 2) {
                    continue;
                }
                // Pairs are put last, so a location key such as at, column or pos overrides the
                // argument value.
                map_params.put(data[0], data[1]);
            }
        }

        // Returns 0 whatever the SDK's ad object produced.
        adResult.append(NewtvSdk.getInstance().getAdObj().getAD(map_params));
        return 0;
    }

    /**
     * 返回本地广告、已废弃
     *
     * @param at       at
     * @param adResult 广告内容
     * @return 返回-1
     */
    @Deprecated
    public int getLocalAd(String at, StringBuffer adResult) {
        if (null == adResult) {
            adResult = new StringBuffer();
        }
        adResult.delete(0, adResult.length());

        adResult.append(NewtvSdk.getInstance().getAdObj().getLocalAd(at));
        // Always returns -1, even though the buffer is filled.
        return -1;
    }

    /**
     * 广告上报
     *
     * @param mid        广告id
     * @param columnCode 填充途径
     * @param at         广告位
     * @param extra      扩展字段
     * @param newTvId    NewTV id
     * @param action     上报类型
     * @param location   位置
     * @return 上报成功与否 true表示上报成功，false失败
     */
    @Deprecated
    public boolean report(String mid, String columnCode, String at, String extra,
                          String newTvId, String action, String location) {
        boolean result = true;
        HashMap<String, String> map_params = new HashMap<>();
        // Unlike the optional fields below, aid, mid and mtid are always put, even when null or
        // empty.
        map_params.put("aid", columnCode);
        map_params.put("mid", mid);
        map_params.put("mtid", at);

        if (!TextUtils.isEmpty(extra)) {
            map_params.put("programset", extra);
        }

        if (!TextUtils.isEmpty(newTvId)) {
            map_params.put("program", newTvId);
        }

        if (!TextUtils.isEmpty(action)) {
            map_params.put("st", action);
        }

        String[] tmp;
        if (!TextUtils.isEmpty(location)) {
            tmp = location.split("&");
            for (String x : tmp) {
                if (TextUtils.isEmpty(x)) {
                    continue;
                }
                String[] data = x.split("=");
                if (null == data || data.length != 2) {
                    continue;
                }
                map_params.put(data[0], data[1]);
            }
        }

        // Any nonzero code from the SDK report maps to false.
        if (NewtvSdk.getInstance().getAdObj().report(map_params) != 0) {
            result = false;
        }
        return result;
    }

    /**
     * 修改广告上下文
     *
     * @param key   key
     * @param value value
     * @return 修改成功与否 0表示成功,其他失败
     */
    @Deprecated
    public int setValueByKey(String key, String value) {
        NewtvSdk.getInstance().setData(key, value);
        // Always returns 0. No outcome from setData reaches the caller.
        return 0;
    }

    @Deprecated
    public void setUserAgent(Context context) {
    }

    @Deprecated
    public int updateHotAd() {
        return 0;
    }

}
