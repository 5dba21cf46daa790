package tv.pelbevex.vds;

/**
 * Out-parameter of the video data service calls: carries the resulting string back to the caller.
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
