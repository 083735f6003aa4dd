/*
 * Plays an ad in a fragment added for a container. The first start creates an AdFragment, copies
 * the delay, view listener and hidden flag into it, builds an AdPlayerController with them and
 * commits the fragment synchronously. Every start then runs the fragment's player. The other calls
 * forward to that player or fragment and do nothing before the first start.
 */
package vallelin.sdk;

import android.support.v4.app.FragmentManager;

import vallelin.sdk.view.AdViewListener;

/**
 * Plays an ad with its UI in a container view, through an {@link AdFragment} it adds.
 */
final class AdFragmentController implements XappAdController {
    private final AdManager manager;
    private final FragmentManager fragmentManager;
    private final int containerId;
    private final AdItem ad;
    private AdFragment fragment;
    private PlayListener playListener;

    /** Handed on to the fragment and its player when the ad starts. */
    Long delayMillis;
    /**
     * Like delayMillis and hidden, this is read only by the first start; changing it afterwards
     * has no effect.
     */
    AdViewListener listener;
    boolean hidden;

    AdFragmentController(AdManager manager, FragmentManager fragmentManager, int containerId, AdItem ad) {
        this.manager = manager;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.ad = ad;
    }

    @Override
    public void start() {
        // The fragment is created only once; later starts reuse the same fragment and player.
        if (fragment == null) {
            fragment = AdFragment.newInstance(containerId);
            fragment.delayMillis = delayMillis;
            fragment.listener = listener;
            fragment.hidden = hidden;
            AdPlayerController player = new AdPlayerController(manager.context, manager, ad);
            // With no delay set, the player's start delay is left untouched.
            if (fragment.delayMillis != null) {
                player.setStartDelay(fragment.delayMillis);
            }
            player.setListener(fragment.listener);
            fragment.adPlayer.setController(player);
            fragment.setPlayListener(playListener);
            // commitNow adds the fragment synchronously, so it is already attached when its player
            // starts on the next line.
            fragmentManager.beginTransaction().add(fragment, AdFragment.class.getCanonicalName()).commitNow();
        }
        fragment.adPlayer.start();
    }

    @Override
    public void pause() {
        if (fragment != null) {
            fragment.adPlayer.pause();
        }
    }

    @Override
    public void stop() {
        if (fragment != null) {
            fragment.adPlayer.stop();
        }
    }

    @Override
    public void release() {
        if (fragment != null) {
            fragment.adPlayer.release();
        }
    }

    @Override
    public boolean isPlaying() {
        return fragment != null && fragment.adPlayer.isPlaying();
    }

    @Override
    public void setPlayListener(PlayListener listener) {
        // Kept so that a fragment created by a later start receives the same listener.
        playListener = listener;
        if (fragment != null) {
            fragment.setPlayListener(listener);
        }
    }

    @Override
    public void setVolume(int volume) {
        if (fragment != null) {
            fragment.setVolume(volume);
        }
    }
}
