/*
 * Wraps an AdSessionController inside an AdMediaPlayer and drives an AdView with a LinWaves
 * animation alongside it. The constructor builds the player, the view and the listeners, then
 * calls onSetup, which registers a local broadcast receiver, connects the session, and prepares
 * the image and the animation. onStart, onPause, onStop and onRelease forward to the media player
 * and start or stop the animation. adVisible records whether the view should show, so attachToView
 * can apply it to a new container. Finish events unregister the receiver first, and touches go
 * through ListenerProxy, where an app listener can take over close and click handling.
 */
package vallelin.sdk;

import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;

import com.vallelin.xappanimations.LinWaves;

import java.util.concurrent.TimeUnit;

import vallelin.sdk.model.AdResult;
import vallelin.sdk.model.Advertisement;
import vallelin.sdk.model.AdTracker;
import vallelin.sdk.model.SpotImage;
import vallelin.sdk.util.UrlOpener;
import vallelin.sdk.view.AdView;
import vallelin.sdk.view.AdViewListener;

/**
 * Controller that plays an ad and shows its animated UI in an attachable container.
 */
final class AdPlayerController extends AdPlayerBase {
    private final Context appContext;
    private final FinishHandler listener;
    final AdMediaPlayer adPlayer;
    private final AdView adView;
    private final ListenerProxy listenerProxy;
    private final LocalBroadcastManager broadcastManager;

    private AdReceiver receiver;
    private boolean adVisible;
    private Long startDelayMillis;

    AdPlayerController(Context context, AdManager manager, AdItem ad) {
        super(manager, ad);
        appContext = context.getApplicationContext();
        adPlayer = new AdMediaPlayer();
        listener = new FinishHandler();
        adPlayer.setPlayListener(listener);
        adView = new AdView(context);
        // The view starts hidden and is shown only when the session is already playing at setup or
        // when onStart runs.
        adView.hide();
        listenerProxy = new ListenerProxy();
        adView.touchHandler.listener = listenerProxy;
        broadcastManager = LocalBroadcastManager.getInstance(context);
        adVisible = false;
        // Called last because it uses broadcastManager, adView and adPlayer, which must already be
        // assigned.
        onSetup(manager, ad);
    }

    @Override
    void onPause() {
        adPlayer.pause();
        adView.stopAnimation();
    }

    /**
     * Set the ad animation delay.
     *
     * @param millis The ad's start delay in milliseconds.
     */
    void setStartDelay(long millis) {
        startDelayMillis = millis;
    }

    /**
     * Attach the ad UI to the given view container.
     * <p>
     * The ad UI will be displayed only if the ad is playing.
     * </p>
     *
     * @param container The view to which the ad UI should be attached.
     */
    void attachToView(ViewGroup container) {
        // Detaching first means the layout is never in two containers. Off the main thread the add
        // is posted, while container and visibility are updated at once. A null container only
        // detaches the view.
        adView.detach();
        if (container != null) {
            if (AdView.isOnMainThread()) {
                container.addView(adView.adLayout);
            } else {
                container.post(new AdView.AddToContainerTask(adView, container));
            }
        }
        adView.container = container;
        // adVisible is true after onStart or after a playing session at setup, and false after
        // onRelease.
        if (adVisible) {
            adView.show();
        } else {
            adView.hide();
        }
    }

    @Override
    void onSetup(AdManager manager, AdItem ad) {
        // A new receiver is made on each setup, with adView in its view list;
        // FinishHandler.onFinish or onRelease unregisters it.
        receiver = new AdReceiver();
        broadcastManager.registerReceiver(receiver, AdReceiver.intentFilter());
        receiver.views.add(adView);
        AdSessionController player = new AdSessionController(
                appContext,
                manager,
                ad);
        // The connection is made before isPlaying is checked, so a session that is already playing
        // makes the view visible at once.
        player.connection.connect();
        if (player.isPlaying()) {
            adVisible = true;
            adView.show();
        }
        adPlayer.setController(player);
        LinWaves anim = new LinWaves(appContext);
        anim.setStyle(1);
        anim.setGradientColorRes(new int[]{R.color.xappBlue, R.color.xappPurple});
        // The animation runs 500 ms past the ad's duration; for example, 30000 gives 30500 ms.
        anim.setFiniteLength((int) ad.duration() + 500, TimeUnit.MILLISECONDS);
        SpotImage image = ad.spotImage();
        // View changes are posted when not on the main thread
        if (AdView.isOnMainThread()) {
            adView.adLayout.setMainImage(image);
        } else {
            adView.adLayout.post(new AdView.SetImageTask(adView, image));
        }
        adView.adLayout.setAnimation(anim);
    }

    @Override
    void onStart(AdItem ad) {
        adVisible = true;
        adPlayer.start();
        long delay;
        // A delay set through setStartDelay takes precedence over the ad's own startDelay; the
        // field is null until set.
        if (startDelayMillis != null) {
            delay = startDelayMillis;
        } else {
            delay = ad.startDelay();
        }
        // Any running animation is stopped before the new one begins with the chosen delay.
        adView.stopAnimation();
        if (AdView.isOnMainThread()) {
            adView.adLayout.beginAnimation(delay);
        } else {
            adView.adLayout.post(new AdView.BeginAnimationTask(adView, delay));
        }
        adView.show();
    }

    void setListener(AdViewListener listener) {
        listenerProxy.delegate = listener;
    }

    @Override
    void onStop() {
        adPlayer.stop();
        adView.stopAnimation();
    }

    @Override
    void onError(Throwable error) {
        // The error is reported through a tracker with no ad, code 3006 and the error message,
        // then passed to FinishHandler, so the receiver is unregistered and the play listener
        // receives it as a finish.
        AdTracker tracker = AdTracker.forAd(null);
        tracker.setError("Ad Request timed out due to bad network. ", 3006);
        tracker.addEvent("Download error", "An error was thrown downloading the ad\n" + error.getMessage());
        listener.onFinish(null, tracker.toResult());
    }

    @Override
    void onRelease() {
        adVisible = false;
        adPlayer.release();
        adView.stopAnimation();
        adView.detach();
        broadcastManager.unregisterReceiver(receiver);
    }

    @Override
    public boolean isPlaying() {
        return adPlayer.isPlaying();
    }

    @Override
    public void setPlayListener(PlayListener listener) {
        this.listener.playListener = listener;
    }

    @Override
    public void setVolume(int volume) {
        adPlayer.setVolume(volume);
    }

    private final class FinishHandler extends AdFinishListener {
        @Override
        public void onFinish(Advertisement advertisement, AdResult details) {
            // The receiver is unregistered before the base AdFinishListener handling runs.
            broadcastManager.unregisterReceiver(receiver);
            super.onFinish(advertisement, details);
        }
    }

    private final class ListenerProxy implements AdViewListener {
        AdViewListener delegate;

        @Override
        public boolean onCloseClicked() {
            // If the delegate handles the close, this returns false and does nothing else.
            // Otherwise a current ad is marked cancelled and released, and true is returned even
            // when there is no ad.
            if (delegate != null && delegate.onCloseClicked()) {
                return false;
            }
            AdItem ad = (AdItem) currentAd();
            if (ad != null) {
                AdTracker tracker = AdTracker.forAd(ad);
                tracker.cancelled = true;
                tracker.addEvent("Cancel Button", "The user has pressed the cancel button.");
                release();
            }
            return true;
        }

        @Override
        public boolean onAdClicked(float downX, float downY) {
            AdItem ad = (AdItem) currentAd();
            if (ad == null) {
                return false;
            }
            // The click point is stored on the tracker before the delegate is asked, so it is kept
            // even when the delegate handles the click and the target URL is not opened.
            AdTracker tracker = AdTracker.forAd(ad);
            tracker.clickX = downX;
            tracker.clickY = downY;
            if (delegate != null && delegate.onAdClicked(downX, downY)) {
                return false;
            }
            UrlOpener.open(appContext, ad.targetUrl());
            return true;
        }
    }
}
