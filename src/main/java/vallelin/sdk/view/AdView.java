package vallelin.sdk.view;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/**
 * The ad's UI: an {@link AdLayout} attached to a container, shown and hidden. No anonymous classes here:
 * AdView$1, AdView$2 and AdView$4 are the Runnables beside it.
 */
public final class AdView {
    public final TouchHandler touchHandler = new TouchHandler();
    public final AdLayout adLayout;
    /** The view the layout is attached to, or null. */
    public ViewGroup container;

    public AdView(Context context) {
        adLayout = new AdLayout(context, touchHandler);
    }

    public void show() {
        adLayout.setVisibility(View.VISIBLE);
    }

    public void hide() {
        adLayout.setVisibility(View.GONE);
    }

    public void stopAnimation() {
        adLayout.stopAnimation();
    }

    public void detach() {
        if (container != null) {
            container.removeView(adLayout);
        }
        container = null;
    }

    public static boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
