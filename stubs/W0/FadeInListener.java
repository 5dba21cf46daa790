// Stand-in for Glide 3's fade-in ViewAnimation: fades the view from transparent to opaque.
package W0;

import android.view.View;

public class FadeInListener implements ResourceListener {
    public final FadeOptions options;

    public FadeInListener(FadeOptions options) {
        this.options = options;
    }

    @Override
    public boolean animate(View view) {
        if (view == null) {
            return false;
        }
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(options != null ? options.durationMs : 300).start();
        return true;
    }
}
