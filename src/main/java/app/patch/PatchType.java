/*
 * Enumerates seven patch kinds, each pairing a code equal to its declaration position with a short
 * lowercase type name.
 */
package app.patch;

public enum PatchType {
    CMD(0, "cmd"),
    AND_FIX(1, "hotpatch"),
    DEX_PATCH(2, "dexpatch"),
    MAIN(3, "main"),
    DYNAMIC(4, "dynamic"),
    TEST_URL(5, "testurl"),
    BUNDLES(6, "bundle");

    public final int code;
    public final String typeName;

    PatchType(int code, String typeName) {
        this.code = code;
        this.typeName = typeName;
    }
}
