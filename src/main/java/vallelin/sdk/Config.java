/*
 * Holds the API key, and copy returns a separate Config with the same key, so a later change to
 * one leaves the other as it was.
 */
package vallelin.sdk;

/**
 * The app's settings for the SDK.
 */
public final class Config {
    /** Identifies the app to the ad server. */
    public String apiKey;

    public Config(String apiKey) {
        this.apiKey = apiKey;
    }

    public Config copy() {
        return new Config(apiKey);
    }
}
