package app.resources;

/**
 * Holder of generated string resource ids (res/values/*_core.xml, res/layout).
 */
public final class CommonStrings {
    public static final int common_network_poor = com.ixlaren.tv.wrapper.R.string.common_network_poor;
    public static final int common_network_unavailable = com.ixlaren.tv.wrapper.R.string.common_network_unavailable;
}
