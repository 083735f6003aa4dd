/*
 * A read-only view of an ad: its duration, its start delay, its spot image and the URL it leads
 * to.
 */
package vallelin.sdk.model;

/**
 * An ad the app got from a request and hands to the SDK to play.
 */
public interface Advertisement {
    long duration();

    long startDelay();

    SpotImage spotImage();

    String targetUrl();
}
