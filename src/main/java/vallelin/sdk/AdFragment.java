package vallelin.sdk;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import vallelin.sdk.model.AdResult;
import vallelin.sdk.model.Advertisement;
import vallelin.sdk.view.AdViewListener;

/**
 * A retained fragment that manages playback of an ad.
 * <p>
 * When created, it adds an {@link AdHostFragment} to the fragment manager, optionally into a container view and
 * optionally hidden. Both fragments are removed once the ad has finished.
 * </p>
 */
public class AdFragment extends Fragment {
    /**
     * Created once in the constructor. Because the fragment is retained, the player outlives
     * configuration changes.
     */
    final AdMediaPlayer adPlayer;
    private final ListenerProxy listenerProxy;

    Long delayMillis;
    ViewGroup container;
    AdViewListener listener;
    boolean hidden;

    /**
     * The host is found by its canonical class name tag, the same tag used when adding it. Returns
     * null when there is no manager or no host.
     */
    static AdHostFragment findController(FragmentManager fragmentManager) {
        return fragmentManager != null ? (AdHostFragment) fragmentManager.findFragmentByTag(
                AdHostFragment.class.getCanonicalName()) : null;
    }

    public AdFragment() {
        adPlayer = new AdMediaPlayer();
        listenerProxy = new ListenerProxy();
    }

    /**
     * Creates a new instance of {@code AdFragment} with containerId.
     * The container id will be used to host the {@link AdHostFragment} managing integration. If no container id is provided, {@link AdHostFragment} will be added to the fragment manager without a container specified.
     *
     * @param containerId containing viewId.
     *
     * @return {@code AdFragment} could be added to FragmentManager
     */
    public static AdFragment newInstance(int containerId) {
        Bundle bundle = new Bundle(1);
        bundle.putInt("containerId", containerId);
        AdFragment fragment = new AdFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // super is called because this class's own setRetainInstance throws.
        super.setRetainInstance(true);
        adPlayer.setPlayListener(listenerProxy);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only one host is added per fragment manager; a recreated fragment reuses the existing
        // one.
        if (findController(getFragmentManager()) == null) {
            // -1 means no container, so the host is added without a view.
            int containerId = -1;
            final Bundle bundle = getArguments();
            if (bundle != null) {
                containerId = bundle.getInt("containerId", -1);
            }
            AdHostFragment controller = AdHostFragment.create();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            if (containerId >= 0) {
                transaction.add(containerId, controller, AdHostFragment.class.getCanonicalName());
            } else {
                transaction.add(controller, AdHostFragment.class.getCanonicalName());
            }
            // hidden takes effect only if set before onCreate runs.
            if (hidden) {
                transaction.hide(controller);
            }
            transaction.commit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adPlayer.hasController()) {
            // The casts assume the player's controller is an AdPlayerController wrapping an
            // AdSessionController. Its session connection is dropped when this fragment is
            // destroyed.
            AdPlayerController controller = (AdPlayerController) adPlayer.controller;
            if (controller.adPlayer.hasController()) {
                ((AdSessionController) controller.adPlayer.controller).connection.disconnect();
            }
        }
    }

    @Override
    public void setRetainInstance(boolean retain) {
        // Retention cannot be turned off. onAttach bypasses this override through super.
        throw new IllegalArgumentException("This fragment is always retained.");
    }

    /**
     * Attach the player's view to the specified container, if a player is loaded.
     *
     * @param container The view to which the player can attach.
     */
    final void attachContainer(ViewGroup container) {
        // The container is kept so it can be used even when no controller is loaded yet.
        this.container = container;
        AdPlayerController controller = (AdPlayerController) adPlayer.controller;
        if (controller != null) {
            controller.attachToView(container);
        }
    }

    /**
     * Set the player's listener.
     *
     * @param listener An event listener.
     */
    final void setPlayListener(PlayListener listener) {
        listenerProxy.playListener = listener;
    }

    /**
     * Sets the player's volume in percent.
     *
     * @param volume Volume in percent.
     */
    final void setVolume(int volume) {
        adPlayer.setVolume(volume);
    }

    private final class ListenerProxy extends AdFinishListener {

        @Override
        public void onFinish(Advertisement ad, AdResult details) {
            // Remove this fragment and its host fragment once the ad has finished
            FragmentManager fragmentManager = getFragmentManager();
            // When the fragment is detached there is no manager, so nothing is removed. The finish
            // is still passed on.
            if (getFragmentManager() != null) {
                AdHostFragment host = (AdHostFragment) fragmentManager.findFragmentByTag(
                        AdHostFragment.class.getCanonicalName());
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(AdFragment.this);
                if (host != null) {
                    transaction.remove(host);
                }
                // State loss is allowed because the finish can arrive after the activity has saved
                // its state.
                transaction.commitAllowingStateLoss();
            }
            super.onFinish(ad, details);
        }
    }
}
