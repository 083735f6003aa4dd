/*
 * Ad model shared by the players. It answers Advertisement queries from the server reply and maps
 * resource URLs to files in the ResourceCache. fetchResources downloads the image and the audio;
 * it runs once when a response is built and again each time the ad starts.
 */
package vallelin.sdk;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import vallelin.sdk.cache.ResourceCache;
import vallelin.sdk.model.AdAction;
import vallelin.sdk.model.Advertisement;
import vallelin.sdk.model.SpotImage;
import vallelin.sdk.rest.models.AdRequestReply;

/**
 * An ad as the players use it: the server's reply and the cache that holds its resources.
 */
public abstract class AdItem implements Advertisement, Serializable {
    final AdRequestReply reply;
    final ResourceCache cache;

    AdItem(AdRequestReply reply, ResourceCache cache) {
        this.reply = reply;
        this.cache = cache;
    }

    @Override
    public long duration() {
        return reply.durationMs;
    }

    @Override
    public long startDelay() {
        return reply.startDelayMs;
    }

    @Override
    public SpotImage spotImage() {
        return new SpotImage(cache.file(reply.imageUrl).getPath());
    }

    @Override
    public String targetUrl() {
        return reply.targetUrl;
    }

    List<AdAction> actions() {
        return reply.actions;
    }

    /**
     * Fetches the resources that are not cached yet.
     *
     * @return the audio file.
     */
    File fetchResources() throws IOException {
        // The image is fetched first. If that fetch fails, the audio is not fetched and the
        // IOException goes to the caller.
        cache.fetch(reply.imageUrl);
        return cache.fetch(reply.audioUrl);
    }
}
