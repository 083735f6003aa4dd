/*
 * Implements the XappAds entry points over one AdManager built at construction. newRequest and
 * listenForAd create request and listen objects. Both attach methods rebuild a controller from
 * whatever ad an AdStateStore reports as loaded. The loadAd overloads choose a session, activity
 * or fragment controller, and loadAdAudioOnly builds an audio controller. Each call returns a new
 * object.
 */
package vallelin.sdk;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;

import vallelin.sdk.analytics.AdEventSink;
import vallelin.sdk.model.Advertisement;

final class AdsImpl extends XappAds {
    private AdManager adManager;
    private final Context appContext;


    AdsImpl(Context context, AdEnvironment env, Config config, AdEventSink eventSink) {
        appContext = context.getApplicationContext();
        adManager = new AdManager(appContext, env, config.copy(), eventSink);
    }

    /*
        Requests
     */

    @Override
    public final AdRequester newRequest() {
        synchronized (this) {
            return new AdRequester(appContext, adManager);
        }
    }

    /*
        Controller Management
     */

    @Override
    public final XappAdController attach() {
        XappAdController controller = null;
        AdStateStore store = new AdStateStore(appContext);
        // The store is bound only for these reads and unbound afterwards. The result is null when
        // no ad is loaded, and start() is called only when the store reports the ad as playing, so
        // an ad that is not playing comes back unstarted.
        store.bind();
        if (store.isLoaded()) {
            AdItem ad = (AdItem) store.currentAd();
            controller = new AdSessionController(appContext, adManager, ad);
            if (store.isPlaying()) {
                controller.start();
            }
        }
        store.unbind();
        return controller;
    }

    @Override
    public final XappAdController attach(FragmentManager fragmentManager, int containerId) {
        XappAdController controller = null;
        AdStateStore store = new AdStateStore(appContext);
        store.bind();
        if (store.isLoaded()) {
            AdItem ad = (AdItem) store.currentAd();
            // Same flow as attach(), but the controller hosts the ad in the given fragment
            // container.
            controller = new AdFragmentController(adManager, fragmentManager, containerId, ad);
            if (store.isPlaying()) {
                controller.start();
            }
        }
        store.unbind();
        return controller;
    }

    @Override
    public final ListenAdController listenForAd(Advertisement ad) {
        synchronized (this) {
            return new ListenAdControllerImpl(adManager, (AdItem) ad);
        }
    }

    /*
        Controller Creation Management
     */

    @Override
    public final XappAdController loadAd(Advertisement ad) {
        // Every loadAd overload casts the Advertisement to AdItem, so any other implementation
        // fails with ClassCastException.
        return new AdSessionController(appContext, adManager, (AdItem) ad);
    }

    @Override
    public final XappAdController loadAd(Advertisement ad, Activity activity, int requestCode) {
        return new ActivityAdController(adManager, activity, requestCode, (AdItem) ad);
    }

    @Override
    public final XappAdController loadAd(Advertisement ad, Context context) {
        return new ActivityAdController(adManager, context, (AdItem) ad);
    }

    @Override
    public final XappAdController loadAd(Advertisement ad, FragmentManager fragmentManager, int containerId) {
        return new AdFragmentController(adManager, fragmentManager, containerId, (AdItem) ad);
    }

    @Override
    final AdAudioController loadAdAudioOnly(Advertisement ad, LoadCallback callback) {
        return new AdAudioController(adManager, (AdItem) ad);
    }
}
