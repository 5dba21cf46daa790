/*
 * Holds a cache lookup key and start time together with three state codes: not used 0, not hit 1,
 * hit 2.
 */
package app.monitor;

public final class ZCacheRecord {
    public static final int WV_H5PP_ZCache_State_Hit = 2;
    public static final int WV_H5PP_ZCache_State_NotHit = 1;
    public static final int WV_H5PP_ZCache_State_NotUse = 0;

    public long startTime;
    public String key;

    public final void setKey(String key) {
        this.key = key;
    }

    public final void verifyKey(String key) {
        // With no key set the check returns at once, so a null key never reaches equals.
        if (this.key == null) {
            return;
        }
        this.key.equals(key);
    }

    public final void recordStart() {
        System.currentTimeMillis();
    }

    public final void recordStage() {
        System.currentTimeMillis();
    }

    public final void recordEnd() {
        System.currentTimeMillis();
    }
}
