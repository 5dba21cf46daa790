package android.taobao.windvane.extra.core;

import android.app.Application;
import android.content.Context;

import wvconfig.AppContextHolder;

/**
 * The core set-up entry UCInitTask ends with: a() is the one instance, field a the directory of
 * UC libraries unpacked from the app's uclibs.zip (null when none is bundled), d() starts the core
 * set-up (WVCoreInner.init) for the application in AppContextHolder.
 */
public final class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public String a;

    private a_2() {
    }

    public static a_2 a() {
        return INSTANCE;
    }

    public static boolean d() {
        Context context = AppContextHolder.context;
        if (context == null) {
            return false;
        }
        return WVCoreInner.getInstance().init((Application) context.getApplicationContext());
    }
}
