/*
 * Holds the one shared SdkInfo from which ReportSender takes its log tag and log settings.
 */
package app.tracking;

import sdk.SdkInfo;

public abstract class SdkContext {
    public static final SdkInfo config = new SdkInfo();
}
