/*
 * The app passes this callback to XappAds.init, and it receives each ad's AdResult.
 */
package vallelin.sdk.analytics;

import vallelin.sdk.model.AdResult;

/**
 * Receives the result of each finished ad.
 */
public interface AdEventSink {
    void onAdResult(AdResult result);
}
