/*
 * Turns the JSON play request from the web page into a VideoPlayInfo, then derives the auth
 * request, the Sensors report and the NewTVPlayerInfo handed to the player from it.
 * parseVideoPlayInfo sets only keys that are present and not JSON null, so VideoPlayInfo defaults
 * remain otherwise. buildPlayerInfo calls buildAuthRequest and parseSensorsReport itself, so
 * callers parse first and then call it once. Failures are logged rather than thrown: bad JSON
 * yields null, and a bad report yields an empty bean.
 */
package player;

import com.google.gson.Gson;

import com.google.gson.internal.Primitives;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import tv.pelbevex.icntvplayersdk.NewTVPlayerInfo;
import tv.pelbevex.icntvplayersdk.authentication.AuthRequestBean;
import tv.pelbevex.icntvplayersdk.report.bean.SensorsReportBean;

public abstract class PlayerUtil {

    // 解析 视频播放信息
    public static VideoPlayInfo parseVideoPlayInfo(String videoPlayInfoJson) {
        // Null or empty input returns null before parsing, the same result as malformed JSON, so
        // callers must check for null.
        if (TextUtils.isEmpty(videoPlayInfoJson)) {
            Log.e("PlayerUtil", "parseGetVideoPlayInfo() failed: null or empty json string parameter!");
            return null;
        }
        Log.e("PlayerUtil", "videoPlayInfoJson==" + videoPlayInfoJson);

        VideoPlayInfo vpi = new VideoPlayInfo();
        try {
            JSONObject jo = new JSONObject(videoPlayInfoJson);
            // A value that cannot be coerced to the requested type throws JSONException and
            // discards the whole object, including fields already set.
            if (hasNonNullKey(jo, "freeTime")) {
                vpi.freeTime = jo.getInt("freeTime");
            }
            if (hasNonNullKey(jo, "duration")) {
                vpi.duration = jo.getInt("duration");
            }
            if (hasNonNullKey(jo, "playUrl")) {
                vpi.playUrl = jo.getString("playUrl");
            }
            if (hasNonNullKey(jo, "mvPlayUrl")) {
                vpi.mvPlayUrl = jo.getString("mvPlayUrl");
            }
            if (hasNonNullKey(jo, "videoTitle")) {
                vpi.videoTitle = jo.getString("videoTitle");
            }
            if (hasNonNullKey(jo, "jurisdiction")) {
                vpi.jurisdiction = jo.getBoolean("jurisdiction");
            }
            if (hasNonNullKey(jo, "currentPlayIndex")) {
                vpi.currentPlayIndex = jo.getInt("currentPlayIndex");
            }
            if (hasNonNullKey(jo, "isDebug")) {
                jo.getBoolean("isDebug");
            }
            if (hasNonNullKey(jo, "isLoopPlayback")) {
                jo.getBoolean("isLoopPlayback");
            }
            if (hasNonNullKey(jo, "playerSDKType")) {
                jo.getInt("playerSDKType");
            }
            if (hasNonNullKey(jo, "extras1")) {
                jo.getString("extras1");
            }
            if (hasNonNullKey(jo, "resolution")) {
                jo.getString("resolution");
            }
            if (hasNonNullKey(jo, "playEndAutoExit")) {
                vpi.playEndAutoExit = jo.getInt("playEndAutoExit");
            }
            if (hasNonNullKey(jo, "playTimeFlag")) {
                jo.getBoolean("playTimeFlag");
            }


            if (hasNonNullKey(jo, "albumId")) {
                vpi.albumId = jo.getString("albumId");
            }
            if (hasNonNullKey(jo, "carouselFlag")) {
                vpi.carouselFlag = jo.getString("carouselFlag");
            }
            if (hasNonNullKey(jo, "programID")) {
                // The JSON key is spelled programID but is stored in programId.
                vpi.programId = jo.getString("programID");
            }
            if (hasNonNullKey(jo, "source")) {
                vpi.source = jo.getString("source");
            }
            if (hasNonNullKey(jo, "sensorsReport")) {
                // Kept as raw JSON text; parseSensorsReport turns it into a bean later.
                vpi.sensorsReport = jo.getString("sensorsReport");
            }
            Log.e("PlayerUtil", "vpi==" + vpi.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("PlayerUtil", "parseGetVideoPlayInfo() failed! parse exception: " + e.getLocalizedMessage());
            // Any parse error yields null rather than a partly filled object.
            vpi = null;
        }

        return vpi;
    }


    // 构建 鉴权请求参数
    public static AuthRequestBean buildAuthRequest(VideoPlayInfo videoPlayInfo) {
        // videoPlayInfo must be non-null. Empty strings leave the matching request field unset
        // instead of sending empty values.
        AuthRequestBean ar = new AuthRequestBean();
        if (!TextUtils.isEmpty(videoPlayInfo.albumId)) {
            ar.setAlbumId(videoPlayInfo.albumId);
        }
        if (!TextUtils.isEmpty(videoPlayInfo.carouselFlag)) {
            ar.setCarouselFlag(videoPlayInfo.carouselFlag);
        }
        if (!TextUtils.isEmpty(videoPlayInfo.programId)) {
            ar.setId(videoPlayInfo.programId);
        }
        if (!TextUtils.isEmpty(videoPlayInfo.source)) {
            ar.setSource(videoPlayInfo.source);
        }
        // TerminalDTO is an inner class, so it needs an enclosing AuthRequestBean instance, here a
        // separate new one; it is attached with no fields set here.
        AuthRequestBean.TerminalDTO terminalDTO = new AuthRequestBean().new TerminalDTO();
        ar.setTerminalDTO(terminalDTO);
        ar.setAppKey("YOUR_APP_KEY");
        ar.setChannelId("YOUR_CHANNEL_ID");
        return ar;
    }

    // 解析 神策 上报信息
    // 解析埋点信息
    public static SensorsReportBean parseSensorsReport(VideoPlayInfo videoPlayInfo) {
        // An empty report string or any exception during parsing returns this fresh, empty bean.
        SensorsReportBean sensorsReportBean = new SensorsReportBean();
        try {
            if (!TextUtils.isEmpty(videoPlayInfo.sensorsReport)) {
                Gson gsonUtil = new Gson();
                Object parsed = gsonUtil.fromJson(videoPlayInfo.sensorsReport, SensorsReportBean.class);
                // Wrapper type lookup before casting the parsed result
                Class<?> wrappedType = Primitives.wrap(SensorsReportBean.class);
                sensorsReportBean = (SensorsReportBean) (wrappedType != null ? wrappedType : SensorsReportBean.class).cast(parsed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sensorsReportBean;
    }


    /**
     * Play info for NewTvPlayerWrapper.getPlayer, used by the NewTV full-screen play step
     * (android.support.v4.media.k_2 kind 6) and the small window (SmallScreenPlayer). The URL is
     * getPlayUrl(); carouselFlag "true" (a carousel channel) plays as live (play type 1), anything
     * else as on demand (0). The auth request and the Sensors report go with it, so the player's
     * auth check runs.
     */
    public static NewTVPlayerInfo buildPlayerInfo(VideoPlayInfo videoPlayInfo) {
        NewTVPlayerInfo playerInfo = new NewTVPlayerInfo();
        // getPlayUrl prefers a non-blank mvPlayUrl over playUrl and trims the result.
        playerInfo.setPlayUrl(videoPlayInfo.getPlayUrl());
        // The match ignores case, so "TRUE" is also live; null goes to on demand.
        playerInfo.setPlayType("true".equalsIgnoreCase(videoPlayInfo.carouselFlag) ? 1 : 0);
        playerInfo.setDuration(videoPlayInfo.duration);
        playerInfo.setSeriesContentID(videoPlayInfo.albumId);
        playerInfo.setProgramContentID(videoPlayInfo.programId);
        // The app key is copied from the auth request, so the player info and the request carry
        // the same value.
        AuthRequestBean authRequestBean = buildAuthRequest(videoPlayInfo);
        playerInfo.setAppKey(authRequestBean.getAppKey());
        playerInfo.setAuthRequestBean(authRequestBean);
        playerInfo.setSensorsReportBean(parseSensorsReport(videoPlayInfo));
        return playerInfo;
    }

    public static boolean hasNonNullKey(JSONObject jo, String key) {
        // True only for a key that exists and whose value is not JSON null.
        return jo.has(key) && !jo.isNull(key);
    }
}
