/*
 * Abstract Plugin subclass with only an empty constructor, adding no behavior.
 */
package app.base;

import plugin.Plugin;

public abstract class CompatBase extends Plugin {
    public CompatBase() {
    }
}
