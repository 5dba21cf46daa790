package wvconfig;

import android.content.Context;

/** The web container's global context (set by the core set-up), and whether the UC parameter is forced. */
public final class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();

    public static Context context;
    public volatile boolean ucParamForced;

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public boolean isUcParamForced() {
        return ucParamForced;
    }
}
