// Stand-in for a shrinker-merged string concatenation helper (R8 outlined "prefix + int" concat).
package util;

public final class StringUtil {

    public static String concat(String prefix, int value) {
        return prefix + value;
    }
}
