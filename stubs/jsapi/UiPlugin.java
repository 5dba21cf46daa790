// Stand-in for WindVane's WVUI JS API plugin (renamed "jsapi.UiPlugin"; WindVane is not served). It is
// registered by app.webutil.WebUtils.registerPlugins and can be created by name, but handles no
// action: execute answers false, which WindVane reports to the page as "no handler".
package jsapi;

import android.taobao.windvane.jsbridge.WVCallBackContext;

import plugin.Plugin;

public class UiPlugin extends Plugin {
    /** Registration args: the plugin's method names (none served). */
    public static final String[] REGISTER_ARGS = new String[0];

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        return false;
    }
}
