package app.resources;

/**
 * Holder of generated style resource ids (res/values/*_core.xml, res/layout).
 */
public final class Styles {
    public static final int WaitingDialogStyleEx = com.ixlaren.tv.wrapper.R.style.WaitingDialogStyleEx;
}
