// Stand-in for Glide 3's NoAnimation: shows the resource without animating.
package W0;

import android.view.View;

public final class NoOpListener implements ResourceListener {
    public static final NoOpListener instance = new NoOpListener();

    @Override
    public boolean animate(View view) {
        return false;
    }
}
