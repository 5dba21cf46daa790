package tv.pelbevex.icntvplayersdk.playerutils;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.Map;

/**
 * Screen size helpers. Ad geometry (float and flip ads) is given for a 1920x1080 design screen;
 * the p1080Adapter* methods scale such a value to the real screen, e.g. x = 960 on a 1280x720
 * screen gives 640.
 */
public class DisplayUtil {
    private static final float DESIGN_WIDTH = 1920f;
    private static final float DESIGN_HEIGHT = 1080f;

    private DisplayUtil() {
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int p1080AdapterX(Context context, int x) {
        return (int) (x * getScreenWidth(context) / DESIGN_WIDTH + 0.5f);
    }

    public static int p1080AdapterY(Context context, int y) {
        return (int) (y * getScreenHeight(context) / DESIGN_HEIGHT + 0.5f);
    }

    public static int p1080AdapterWidth(Context context, int width) {
        return p1080AdapterX(context, width);
    }

    public static int p1080AdapterHeigth(Context context, int height) {
        return p1080AdapterY(context, height);
    }

    /**
     * Same parsing as NewTVSDKUtils.getExtendMap.
     */
    public static Map<String, String> getExtendMap(String extend) {
        return NewTVSDKUtils.getExtendMap(extend);
    }
}
