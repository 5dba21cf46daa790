package app.webutil;

/** Whether the shared-core defaults are left to the remote config (off: WVCoreInner fills them in). */
public final class RuntimeFlags {
    public static volatile boolean enabled;

    private RuntimeFlags() {
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
