package app.resources;

/**
 * Holder of generated layout resource ids (res/values/*_core.xml, res/layout).
 */
public final class Layouts {
    public static final int custom_waiting_dialog = com.ixlaren.tv.wrapper.R.layout.custom_waiting_dialog;
}
