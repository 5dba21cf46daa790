/*
 * Builds the right player for the caller. Every getPlayer overload ends in the seven-argument
 * form, which picks either the NewTV or the Pelbevex classes and then the on-demand or live
 * variant. Each chosen constructor gets the same context, layout, info, callback, auth listener
 * and AI flag, plus the info's P2P flag. The wrapper is reached through a lazily created shared
 * instance, and globalNewTVPlayerSDKInit separately initialises NewtvSdk and the Sensors reporting
 * SDK.
 */
package tv.pelbevex.icntvplayersdk.wrapper;

import android.content.Context;
import android.widget.FrameLayout;

import tv.pelbevex.icntvplayersdk.BasePlayer;
import tv.pelbevex.icntvplayersdk.NewTVLivePlayer;
import tv.pelbevex.icntvplayersdk.NewTVPlayer;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInfo;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInterface;
import tv.pelbevex.icntvplayersdk.TvDeviceInfo;
import tv.pelbevex.icntvplayersdk.authentication.NewTVAuthentication;
import tv.pelbevex.icntvplayersdk.mediaplayer.PelbevexLive;
import tv.pelbevex.icntvplayersdk.mediaplayer.PelbevexPlayer;
import tv.pelbevex.icntvplayersdk.report.utils.SensorsSDKApi;
import tv.newtv.ottsdk.NewtvSdk;

/**
 * 播放器包装类
 */

public class NewTvPlayerWrapper {
    private static final String TAG = "NewTvPlayerWrapper";

    /**
     * Shared instance created on the first getInstance call; because getPlayer writes
     * useAIRecognition on it, callers on different threads share that one field.
     */
    private static NewTvPlayerWrapper playerWrapper;
    private boolean useAIRecognition;

    public BasePlayer getPlayer(Context context, FrameLayout playerLayout, NewTVPlayerInfo playerInfo, NewTVPlayerInterface playCallback) {
        // No auth listener and usePelbevex false. The six-argument overload then turns AI recognition
        // on.
        return getPlayer(context, playerLayout, playerInfo, playCallback, null, false);
    }

    /**
     * NewTV players are used only when TvDeviceInfo.isSupport() is true and usePelbevex is false;
     * otherwise the Pelbevex players are used. A play type of 0 gives the on-demand player and any
     * other value gives the live one. This also overwrites useAIRecognition on the shared
     * instance.
     */
    public BasePlayer getPlayer(Context context, FrameLayout playerLayout, NewTVPlayerInfo playerInfo, NewTVPlayerInterface playCallback, NewTVAuthentication.PlaybackAuthListener authListener, boolean useAIRecognition, boolean usePelbevex) {
        this.useAIRecognition = useAIRecognition;
        // Both conditions must hold for the NewTV classes: on a supported device, passing
        // usePelbevex true still yields a Pelbevex player, and an unsupported device always gets a
        // Pelbevex player.
        if (TvDeviceInfo.isSupport() && !usePelbevex) {
            if (playerInfo.getPlayType() == 0) {
                return new NewTVPlayer(context, playerLayout, playerInfo, playCallback, authListener, useAIRecognition, playerInfo.isUsingP2P());
            } else {
                return new NewTVLivePlayer(context, playerLayout, playerInfo, playCallback, authListener, useAIRecognition, playerInfo.isUsingP2P());
            }
        } else {
            if (playerInfo.getPlayType()== 0){
                return new PelbevexPlayer(context,playerLayout,playerInfo,playCallback,authListener,useAIRecognition,playerInfo.isUsingP2P());
            }else{
                return new PelbevexLive(context,playerLayout,playerInfo,playCallback,authListener,useAIRecognition,playerInfo.isUsingP2P());
            }
        }
    }

    /**
     * Fixes useAIRecognition to true; among the getPlayer overloads, only the seven-argument one
     * can request false.
     */
    public BasePlayer getPlayer(Context context, FrameLayout playerLayout, NewTVPlayerInfo playerInfo, NewTVPlayerInterface playCallback, NewTVAuthentication.PlaybackAuthListener authListener, boolean usePelbevex) {
        return getPlayer(context, playerLayout, playerInfo, playCallback, authListener, true, usePelbevex);
    }

    /**
     * Passes a null auth listener, so the chosen player is built without one.
     */
    public BasePlayer getPlayer(Context context, FrameLayout playerLayout, NewTVPlayerInfo playerInfo, NewTVPlayerInterface playCallback, boolean usePelbevex) {
        return getPlayer(context, playerLayout, playerInfo, playCallback, null, usePelbevex);
    }


    /**
     * The null check outside the lock skips locking once the instance exists; the second check
     * inside stops two threads that both saw null from creating two instances.
     */
    public static NewTvPlayerWrapper getInstance() {
        if (null == playerWrapper) {
            synchronized (NewTvPlayerWrapper.class) {
                if (null == playerWrapper) {
                    playerWrapper = new NewTvPlayerWrapper();
                }
            }
        }
        return playerWrapper;
    }

    /**
     * Runs NewtvSdk.initRelink, then NewtvSdk.init with the key, secert, appKey and aging values
     * as given, then the Sensors global init; the return value of init is not checked.
     */
    public void globalNewTVPlayerSDKInit(Context context, String key, String secert, String appKey, String aging) {
        NewtvSdk.getInstance().initRelink(context);
        NewtvSdk.getInstance().init(context, key, secert, appKey, aging);
        SensorsSDKApi.getInstance().globalInitSensorsSDK(context);
    }

    /**
     * Only stores the flag; the next getPlayer call overwrites it with its own argument.
     */
    public void setUseAIRecognition(boolean useAIRecognition) {
        this.useAIRecognition = useAIRecognition;
    }
}
