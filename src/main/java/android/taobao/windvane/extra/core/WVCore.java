package android.taobao.windvane.extra.core;

/** WindVane's public face of the core set-up (WVCoreInner): the instance and its core type. */
public final class WVCore {
    private WVCore() {
    }

    public static WVCoreInner get() {
        return WVCoreInner.getInstance();
    }

    /** -1 while no UC core is in use, 0 once the UC core is ready. */
    public static int getCoreType() {
        return WVCoreInner.getInstance().getCoreType();
    }
}
