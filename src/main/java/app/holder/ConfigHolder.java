package app.holder;

/**
 * Type of AppUtils.configHolder (returned by AppUtils.getConfig); no code in the tree reads a member of it.
 */
public class ConfigHolder {
}
