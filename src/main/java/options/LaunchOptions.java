package options;

import android.content.Context;

import java.util.Arrays;

/** What the UC core set-up is started with: the app context, the UC SDK keys, a debug port (-1: none). */
public class LaunchOptions {
    public Context context;
    public String[] keys;
    public int port = -1;

    @Override
    public String toString() {
        return "LaunchOptions{keys=" + Arrays.toString(keys) + ", port=" + port + "}";
    }
}
