/*
 * This is the singleton entry point. init builds an AdsImpl from the context, environment, config
 * and event sink and stores it, replacing any earlier one, and getInstance returns the stored one.
 * Subclasses supply the factories: newRequest for requests, attach and loadAd overloads that give
 * an XappAdController for different hosts, listenForAd for the spoken reply, and a package-private
 * audio-only load.
 */
package vallelin.sdk;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;

import vallelin.sdk.analytics.AdEventSink;
import vallelin.sdk.model.Advertisement;

/**
 * Entry point of the ad SDK: requests ads and creates the controllers that play them.
 */
public abstract class XappAds {
    private static XappAds instance;

    /**
     * Creates the SDK instance and keeps it for {@link #getInstance()}.
     */
    public static synchronized XappAds init(Context context, AdEnvironment env, Config config, AdEventSink eventSink) {
        // Both static methods lock the class, so a getInstance that races with init sees either
        // the old instance or the new one, never a partly built one.
        instance = new AdsImpl(context, env, config, eventSink);
        return instance;
    }

    /**
     * @return the instance made by the last {@link #init}, or null before it.
     */
    public static synchronized XappAds getInstance() {
        return instance;
    }

    public abstract AdRequester newRequest();

    public abstract XappAdController attach();

    public abstract XappAdController attach(FragmentManager fragmentManager, int containerId);

    public abstract ListenAdController listenForAd(Advertisement ad);

    public abstract XappAdController loadAd(Advertisement ad);

    public abstract XappAdController loadAd(Advertisement ad, Activity activity, int requestCode);

    public abstract XappAdController loadAd(Advertisement ad, Context context);

    public abstract XappAdController loadAd(Advertisement ad, FragmentManager fragmentManager, int containerId);

    abstract AdAudioController loadAdAudioOnly(Advertisement ad, LoadCallback callback);
}
