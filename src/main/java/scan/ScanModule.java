package scan;

import plugin.Plugin;

public abstract class ScanModule extends Plugin {

    public static final String[] scanModes = {"scan",};
}
