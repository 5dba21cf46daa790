package tv.newtv.ottsdk.common;

/**
 * Out-parameter of the NativeApi calls: the native side stores the payload string in result and
 * the Java side reads it back with getResult.
 */
public class TransferData {
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
