/*
 * Re-exports three dimen ids of the wrapper module's generated R class as static int fields, so
 * code here names them without importing R.
 */
package app.resources;

/**
 * Holder of generated dimen resource ids (res/values/*_core.xml, res/layout).
 */
public final class DimenIds {
    public static final int toast_padding_horizontal_material = com.ixlaren.tv.wrapper.R.dimen.toast_padding_horizontal_material;
    public static final int toast_padding_vertical_material = com.ixlaren.tv.wrapper.R.dimen.toast_padding_vertical_material;
    public static final int toast_padding_top_material = com.ixlaren.tv.wrapper.R.dimen.toast_padding_top_material;
}
