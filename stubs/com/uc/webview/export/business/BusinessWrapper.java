// Stand-in for the UC web core SDK's BusinessWrapper (not served): the business (7z core) set-up
// starts the same stand-in set-up task as UCCore.setup.
package com.uc.webview.export.business;

import com.uc.webview.export.utility.SetupTask;

public class BusinessWrapper {
    public static SetupTask setup(String key, Object value) {
        return new SetupTask().setup(key, value);
    }
}
