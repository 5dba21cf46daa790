package transaction;

/**
 * Holds the one TransactionManager of the process; AppBootstrap.initialize fills it under the
 * class lock and sets initialized so later calls only log.
 */
public final class TransactionManagerHolder {

    public static TransactionManager instance;
    public static boolean initialized;
}
