package app.launch;

/**
 * An action held back until it is scheduled, allowed and enabled; MainThreadTask kind 4 runs it on
 * the main thread once all of these hold.
 */
public final class PendingAction {

    public Runnable action;
    public boolean scheduled;
    public boolean allowed;
    public boolean enabled;

    /** Runs the action once; it has to be scheduled again to run another time. */
    public void execute() {
        scheduled = false;
        action.run();
    }
}
