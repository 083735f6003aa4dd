package vallelin.sdk.view;

import android.view.ViewGroup;

/**
 * Adds the ad's layout to a container; posted to the main thread.
 */
public final class AdView$2 implements Runnable {
    private final AdView view;
    private final ViewGroup container;

    public AdView$2(AdView view, ViewGroup container) {
        this.view = view;
        this.container = container;
    }

    @Override
    public void run() {
        container.addView(view.adLayout);
    }
}
