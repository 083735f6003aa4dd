/*
 * Holds the ad server's base URL, which Retrofit uses as the base for requests.
 */
package vallelin.sdk;

/**
 * The ad server the SDK talks to.
 */
public final class AdEnvironment {
    final String baseUrl;

    /**
     * @param baseUrl the ad server's base URL, ending with '/'.
     */
    public AdEnvironment(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
