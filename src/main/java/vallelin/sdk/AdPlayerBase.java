/*
 * Template for controllers that play a single ad. The final lifecycle methods call the subclass
 * hooks. start fetches resources first and calls onStart only if the fetch succeeds, otherwise
 * onError. release calls onRelease and then drops the ad.
 */
package vallelin.sdk;

import java.io.IOException;

import vallelin.sdk.model.Advertisement;

/**
 * Base of the controllers that play one ad; the subclasses implement the hooks.
 */
abstract class AdPlayerBase implements XappAdController {
    final AdManager manager;
    private AdItem ad;

    AdPlayerBase(AdManager manager, AdItem ad) {
        this.manager = manager;
        this.ad = ad;
    }

    /**
     * @return the ad, or null once released.
     */
    final Advertisement currentAd() {
        return ad;
    }

    @Override
    public final void start() {
        try {
            ad.fetchResources();
        } catch (IOException e) {
            onError(e);
            return;
        }
        onStart(ad);
    }

    @Override
    public final void pause() {
        onPause();
    }

    @Override
    public final void stop() {
        onStop();
    }

    @Override
    public final void release() {
        onRelease();
        // The ad is cleared after onRelease so the hook still sees it. start must not be called
        // after release, because ad is null then.
        ad = null;
    }

    void onSetup(AdManager manager, AdItem ad) {
    }

    abstract void onStart(AdItem ad);

    abstract void onPause();

    abstract void onStop();

    abstract void onRelease();

    /**
     * The ad's resources could not be fetched.
     */
    abstract void onError(Throwable error);
}
