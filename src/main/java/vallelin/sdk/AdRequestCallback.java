/*
 * Reports how an ad request ended: exactly one of a loaded ad or an AdException.
 */
package vallelin.sdk;

import vallelin.sdk.errors.AdException;
import vallelin.sdk.model.Advertisement;

/**
 * Told once how an ad request ended.
 */
public interface AdRequestCallback {
    void onAdLoaded(Advertisement ad);

    void onError(AdException error);
}
