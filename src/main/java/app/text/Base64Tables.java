package app.text;

/**
 * Tables of AppUtils.base64Encode: the standard Base64 alphabet (RFC 4648), index = 6-bit value.
 */
public final class Base64Tables {

    public static final byte[] alphabet =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
}
