/*
 * Lazily builds one shared Registry on first request and exposes its raw item list.
 */
package app.registry;

import java.util.ArrayList;

public final class Registry {
    public static Registry instance;
    public final ArrayList items = new ArrayList();

    /**
     * Synchronized so concurrent first calls through this method create just one Registry.
     */
    public static synchronized Registry getInstance() {
        if (instance == null)
            instance = new Registry();

        return instance;
    }
}
