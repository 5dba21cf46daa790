/*
 * Wraps the ad object of NewtvSdk. getAD and report copy their arguments into a HashMap under
 * fixed keys, merge in extra pairs parsed from the ext string by NewTVSDKUtils.getExtendMap, and
 * pass the map on. getLocalAd forwards its request string unchanged. The single instance is built
 * lazily by getInstance and keeps no per-call state.
 */
package tv.pelbevex.icntvplayersdk.plugin;

import com.newtv.plugin.publib.AdRemote;

import java.util.HashMap;
import java.util.Map;

import tv.pelbevex.icntvplayersdk.playerutils.NewTVSDKUtils;
import tv.newtv.ottsdk.NewtvSdk;

public class AdPlugin {
    private final static String TAG = "AdPlugin";
    private static AdPlugin mInstance;

    private static final String PLUGIN_PUBLIB = "publib";
    private static final String BINDER_AD_REMOTE = "adRemote";

    private static final boolean usePlugin = false;
    private AdRemote adRemote;

    private AdPlugin() {
    }

    public static AdPlugin getInstance() {
        if (mInstance == null) {
            synchronized (AdPlugin.class) {
                if (mInstance == null) {
                    mInstance = new AdPlugin();
                }
            }
        }
        return mInstance;
    }

    public String getAD(String at, String column, String ps, String pos, String vtt, String ext) {
        HashMap<String, String> map = new HashMap<>();
        map.put("at", at);
        map.put("column", column);
        map.put("programset", ps);
        map.put("pos", pos);
        map.put("vtt", vtt);
        Map<String, String> extmap = NewTVSDKUtils.getExtendMap(ext);
        if (extmap != null && extmap.size() > 0) {
            // putAll runs after the fixed keys are stored, so an ext entry with the same key, such
            // as pos, replaces the argument value.
            map.putAll(extmap);
        }
        StringBuffer buffer = NewtvSdk.getInstance().getAdObj().getAD(map);
        if (buffer != null)
            return buffer.toString();
        // A null buffer from the SDK is returned as null here, whereas getLocalAd returns an empty
        // string in that case.
        return null;
    }

    public String getLocalAd(String reqData) {
        StringBuffer buffer = NewtvSdk.getInstance().getAdObj().getLocalAd(reqData);
        if (buffer != null)
            return buffer.toString();

        return "";
    }

    public void report(String mid, String aid, String mtid, String ps, String p, String st, String ext) {
        // Null arguments are stored as null values, which HashMap accepts.
        HashMap<String, String> map = new HashMap<>();
        map.put("mid", mid);
        map.put("aid", aid);
        map.put("mtid", mtid);
        map.put("programset", ps);
        map.put("program", p);
        map.put("st", st);
        Map<String, String> extmap = NewTVSDKUtils.getExtendMap(ext);
        if (extmap != null && extmap.size() > 0) {
            map.putAll(extmap);
        }
        NewtvSdk.getInstance().getAdObj().report(map);
    }
}
