// Stand-in for Alibaba's anetwork DegradableNetwork (not served): the network channel that would
// carry UC core requests; this app's pages use the web view's own network, so it only keeps the
// context.
package anetwork.channel.degrade;

import android.content.Context;

public class DegradableNetwork {
    public final Context context;

    public DegradableNetwork(Context context) {
        this.context = context;
    }
}
