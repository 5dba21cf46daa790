// Stand-in for the device-id (audid/"brabetix") SDK's global state (renamed
// "appcontext.AppContextHolder"): the context the SDK was started with and the offset (ms) between
// the server clock and the local clock, learned from the server's answers.
package appcontext;

import android.content.Context;

public final class AppContextHolder {
    public static final AppContextHolder instance = new AppContextHolder();

    public static Context context;
    public volatile long timeOffset;

    private AppContextHolder() {
    }
}
