/*
 * AdItem built from a successful request. It keeps the request data and the config snapshot, and
 * on construction tries to download resources so they are cached before the ad starts.
 */
package vallelin.sdk;

import java.io.IOException;

import vallelin.sdk.cache.ResourceCache;
import vallelin.sdk.rest.models.AdRequestReply;

/**
 * An ad as the ad server sent it.
 */
final class AdResponse extends AdItem {
    final AdRequestData requestData;
    final AdConfig config;

    AdResponse(AdRequestData requestData, AdConfig config, AdRequestReply reply, ResourceCache cache) {
        super(reply, cache);
        this.requestData = requestData;
        this.config = config;
        try {
            // Runs on whichever thread builds the response.
            fetchResources();
        } catch (IOException e) {
            // Fetched again when the ad starts, where a failure ends the ad with a download error.
        }
    }
}
