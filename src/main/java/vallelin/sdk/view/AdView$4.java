package vallelin.sdk.view;

import vallelin.sdk.model.SpotImage;

/**
 * Sets the ad's image; posted to the main thread.
 */
public final class AdView$4 implements Runnable {
    private final AdView view;
    private final SpotImage image;

    public AdView$4(AdView view, SpotImage image) {
        this.view = view;
        this.image = image;
    }

    @Override
    public void run() {
        view.adLayout.setMainImage(image);
    }
}
