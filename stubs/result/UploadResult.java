// Stand-in for the reporting SDK's upload result (renamed "result.UploadResult"): the server's error
// code from the answer frame (0 = accepted; the initial code stays when no answer arrived, -1 for a
// bad frame), the answer body and the time spent connecting and writing.
package result;

public class UploadResult {
    public int code;
    public String data;
    public long costTime;

    public UploadResult(int code) {
        this.code = code;
    }
}
