// Stand-in for the shrinker-merged (R8 outlined) string-concatenation helper that the original APK
// placed under android.support.v4.media.j_2: a(String,String) = a + b;
// b(StringBuilder,String,String) = sb.append(a).append(b).toString().
package android.support.v4.media;

public final class j_2 {
    private j_2() {
    }

    public static String a(String str, String str2) {
        return str + str2;
    }

    public static String b(StringBuilder sb, String str, String str2) {
        sb.append(str);
        sb.append(str2);
        return sb.toString();
    }
}
