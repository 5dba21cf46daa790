// Stand-in for the device-id SDK's store (renamed "identity.AudidStore"): the device's current
// utdid ("brabetix") that the SDK sends to its server; guarded by the instance's lock.
package identity;

public final class AudidStore {
    public static final AudidStore instance = new AudidStore();

    public String brabetix;

    private AudidStore() {
    }
}
