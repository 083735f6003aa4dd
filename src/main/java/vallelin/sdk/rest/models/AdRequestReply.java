/*
 * Mutable fields for the reply: the ad id, the audio, image and target URLs, the duration and
 * start delay in milliseconds, and the voice actions.
 */
package vallelin.sdk.rest.models;

import java.io.Serializable;
import java.util.List;

import vallelin.sdk.model.AdAction;

/**
 * The ad server's JSON reply to an ad request.
 */
public final class AdRequestReply implements Serializable {
    public String adId;
    public String audioUrl;
    public String imageUrl;
    public String targetUrl;
    public long durationMs;
    public long startDelayMs;
    public List<AdAction> actions;
}
