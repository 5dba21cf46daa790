package app.holder;

/**
 * Type of AppUtils.serviceHolder / backupServiceHolder (returned by AppUtils.getService); no code in
 * the tree reads a member of it.
 */
public class ServiceHolder {
}
