/*
 * Copies the API key out of Config at the moment a request is built.
 */
package vallelin.sdk;

import java.io.Serializable;

/**
 * The part of the app's Config a request was made with.
 */
final class AdConfig implements Serializable {
    final String apiKey;

    AdConfig(Config config) {
        apiKey = config.apiKey;
    }
}
