// Stand-in for Glide 3's GlideAnimation (renamed "W0.ResourceListener"): animates a view when a
// resource is shown. Returns true when it started an animation.
package W0;

import android.view.View;

public interface ResourceListener {
    boolean animate(View view);
}
