/*
 * Immutable record of an integer code, a name, a path and an enabled flag, all assigned once by
 * the constructor.
 */
package app.player;

public final class ConfigEntry {
    public final int code;
    public final String name;
    public final String path;
    public final boolean enabled;

    public ConfigEntry(int code, String name, String path, boolean enabled) {
        this.code = code;
        this.name = name;
        this.path = path;
        this.enabled = enabled;
    }
}
