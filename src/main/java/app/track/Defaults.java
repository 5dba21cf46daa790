/*
 * Exposes one shared StandardDefaults instance as the DEFAULT constant.
 */
package app.track;

import defaults.StandardDefaults;

public interface Defaults {
    Defaults DEFAULT = new StandardDefaults();
}
