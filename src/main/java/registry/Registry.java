/*
 * Holds two static lists shared across the process and one eagerly created instance.
 */
package registry;

import java.util.ArrayList;

public final class Registry {

    public static final ArrayList pendingActivities = new ArrayList();
    public static final ArrayList pendingDialogs = new ArrayList();

    public static final Registry instance = new Registry();

}
