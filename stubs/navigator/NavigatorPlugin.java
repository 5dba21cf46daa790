// Stand-in for the EMAS hybrid SDK's "Navigator"/"WVNavigator" JS API plugin (renamed
// "navigator.NavigatorPlugin"; not served). It is registered and can be created by name, but handles
// no action: execute answers false, which WindVane reports to the page as "no handler".
package navigator;

import android.taobao.windvane.jsbridge.WVCallBackContext;

import plugin.Plugin;

public class NavigatorPlugin extends Plugin {
    /** Registration args: the plugin's method names (none served). */
    public static final String[] registerArgs = new String[0];

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        return false;
    }
}
