package network;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Tasks that wait for the network; with resumeImmediately they are queued in pendingTasks instead
 * of being begun at once.
 */
public final class NetworkTaskGroup {

    public final Set tasks = new LinkedHashSet();
    public final List pendingTasks = new ArrayList();
    public boolean resumeImmediately;
}
