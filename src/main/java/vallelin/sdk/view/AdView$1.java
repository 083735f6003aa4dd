package vallelin.sdk.view;

/**
 * Begins the ad's animation after a delay; posted to the main thread.
 */
public final class AdView$1 implements Runnable {
    private final AdView view;
    private final long delayMillis;

    public AdView$1(AdView view, long delayMillis) {
        this.view = view;
        this.delayMillis = delayMillis;
    }

    @Override
    public void run() {
        view.adLayout.beginAnimation(delayMillis);
    }
}
