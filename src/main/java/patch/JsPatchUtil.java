package patch;

import android.text.TextUtils;

import java.util.Map;

/**
 * Prepares one JsPatch config (keys "key" = URL pattern, "jsString" = script) before it is applied:
 * the script gets the "javascript:" scheme it is evaluated with.
 */
public final class JsPatchUtil {

    private JsPatchUtil() {
    }

    public static void handleConfig(Map<String, String> config) {
        if (config == null) {
            return;
        }
        String js = config.get("jsString");
        if (!TextUtils.isEmpty(js) && !js.startsWith("javascript:")) {
            config.put("jsString", "javascript:" + js);
        }
    }
}
