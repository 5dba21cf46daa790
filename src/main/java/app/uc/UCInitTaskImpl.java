/*
 * Concrete singleton subclass that keeps the LaunchOptions passed at construction and returns them
 * from getConfig for doExecute.
 */
package app.uc;

import options.LaunchOptions;

public final class UCInitTaskImpl extends UCInitTask {
    public final LaunchOptions config;

    public UCInitTaskImpl(LaunchOptions launchOptions) {
        this.config = launchOptions;
    }

    public final LaunchOptions getConfig() {
        return this.config;
    }
}
