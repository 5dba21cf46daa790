// Stand-in for WindVane's GlobalConfig context holder (renamed "f.AppContextHolder"): the
// Application, set by whoever initialises WindVane (null while it is not initialised).
package f;

import android.app.Application;

public final class AppContextHolder {
    public static Application application;

    private AppContextHolder() {
    }
}
