package tv.pelbevex.icntvplayersdk;

import android.os.Build;

import java.util.Locale;

/**
 * Tells whether the device is a NewTV box, on which NewTvPlayerWrapper builds the ExoPlayer-based
 * NewTVPlayer / NewTVLivePlayer; elsewhere the MediaPlayer-based Pelbevex players are used.
 */
public class TvDeviceInfo {
    /**
     * Marker in the build's manufacturer or brand of NewTV boxes.
     */
    static final String NEWTV_MARKER = "newtv";

    private TvDeviceInfo() {
    }

    /**
     * Reads Build.MANUFACTURER and Build.BRAND; true when either names NewTV (any case).
     */
    public static boolean isSupport() {
        return names(Build.MANUFACTURER) || names(Build.BRAND);
    }

    private static boolean names(String value) {
        return value != null && value.toLowerCase(Locale.ROOT).contains(NEWTV_MARKER);
    }
}
