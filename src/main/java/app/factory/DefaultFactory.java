package app.factory;

/**
 * Type of AppUtils.defaultFactory; no code in the tree sets or reads a member of it.
 */
public class DefaultFactory {
}
