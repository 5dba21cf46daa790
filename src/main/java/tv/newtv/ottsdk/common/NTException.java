/*
 * Checked exception that carries a numeric code and a message; the two-argument form appends the
 * code, so (-1, "timeout") gives "timeout (-1)", while the other constructors leave the code at 0.
 */
package tv.newtv.ottsdk.common;

public class NTException extends Exception {

    private int retCode;
    private String msgDes = null;

    public NTException(int code, String msg) {
        super(msg + " (" + code + ")");
        this.retCode = code;
        this.msgDes = msg;
    }

    public NTException(String msg) {
        super(msg);
        this.msgDes = msg;
    }

    public NTException() {
        super();
    }

    public String getMsgDes() {
        return msgDes;
    }

    public int getRetCode() {
        return retCode;
    }
}
