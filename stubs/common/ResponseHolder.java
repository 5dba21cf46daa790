// Stand-in for the reporting SDK's shared answer holder (renamed "common.ResponseHolder"): the body
// of the last upload answer frame, written by app.net.UploadClient.
package common;

public final class ResponseHolder {
    public static String body;

    private ResponseHolder() {
    }
}
