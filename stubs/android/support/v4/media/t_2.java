// Stand-in for the obfuscated Glide 3 Engine as seen by EngineJob cancellation: a = the map of
// running jobs by key.
package android.support.v4.media;

import java.util.HashMap;
import java.util.Map;

public class t_2 {
    public final Map a = new HashMap();
}
