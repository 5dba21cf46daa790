/*
 * Picks which PlayerBridge handles a player call and records the choice in the static activeType,
 * which later calls without play fields reuse. A param that parses into info with a non-empty play
 * URL and a source other than NEWTV routes to Exo. Failing that, certain raw key names send it to
 * NewTV, and otherwise the last activeType decides, NEWTV at start.
 */
package app.bridge;

import android.text.TextUtils;
import android.util.Log;

import app.exo.ExoBridge;
import player.PlayerUtil;
import player.VideoPlayInfo;

/**
 * 播放路由
 */
public abstract class PlayerRouter {

    public static final NewtvBridge newtvBridge = new NewtvBridge();
    public static final ExoBridge exoBridge = new ExoBridge();

    public static PlayerType activeType = PlayerType.NEWTV;

    public static PlayerBridge chooseBridge(String param) {
        PlayerType type;
        boolean exoFullScreen = false;
        if (!TextUtils.isEmpty(param)) {
            VideoPlayInfo info = PlayerUtil.parseVideoPlayInfo(param);
            if (info != null) {
                if (!(!TextUtils.isEmpty(info.source) && "NEWTV".equalsIgnoreCase(info.source.trim()))) {
                    if (!TextUtils.isEmpty(info.getPlayUrl())) {
                        type = PlayerType.EXO;
                        activeType = type;
                        Log.e("PlayerRoute", "fullscreen -> ExoPlayer (Media3), activeType=" + activeType);
                        return exoBridge;
                    }
                }
            }
        }
        // A plain substring test on the raw text, so the word source appearing inside any value
        // also matches and resets activeType to NEWTV.
        if (!TextUtils.isEmpty(param) && (param.contains("playUrl") || param.contains("mvPlayUrl") || param.contains("source") || param.contains("albumId") || param.contains("programID"))) {
            activeType = PlayerType.NEWTV;
            Log.e("PlayerRoute", "fullscreen -> NewTV (PelbevexPlayer), activeType=" + activeType);
            return newtvBridge;
        }
        if (activeType == PlayerType.EXO) {
            exoFullScreen = true;
        }
        Log.e("PlayerRoute", "fullscreen control -> " + (exoFullScreen ? "ExoPlayer" : "NewTV") + ", activeType=" + activeType);
        return exoFullScreen ? exoBridge : newtvBridge;
    }
}
