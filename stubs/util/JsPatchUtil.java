// Stand-in for an R8-outlined hash step (renamed "util.JsPatchUtil"): mixHash(s, acc, m) =
// (acc + s.hashCode()) * m, one step of a 31-based hashCode (app.drm.SchemeData.hashCode).
package util;

public final class JsPatchUtil {
    private JsPatchUtil() {
    }

    public static int mixHash(String s, int acc, int multiplier) {
        return (acc + s.hashCode()) * multiplier;
    }
}
