// Stand-in for the device-id SDK's text patterns (renamed "text.TextPatterns"): packagePattern
// matches white space, stripped from the request JSON before it is encoded.
package text;

import java.util.regex.Pattern;

public final class TextPatterns {
    public static final Pattern packagePattern = Pattern.compile("\\s*|\t|\r|\n");

    private TextPatterns() {
    }
}
