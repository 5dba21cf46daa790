package tv.newtv.ottsdk.module;

import tv.newtv.ottsdk.NewtvSdk;

/**
 * 日志上报模块：records are handed to the native layer, which uploads them in the background.
 */
public class UserLog {

    /**
     * @param logId  log node (the player SDK sends its records with node 4, ads with 6)
     * @param record the record text
     * @return the native code, 0 when the record was accepted
     */
    public int logUpload(int logId, String record) {
        return NewtvSdk.nativeApiInterface.logUpload(logId, record);
    }

    /**
     * Blocks until the records accepted so far have been sent.
     */
    public int logWait() {
        return NewtvSdk.nativeApiInterface.logWait();
    }
}
