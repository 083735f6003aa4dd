/*
 * Carries the request tag from AdRequester to the sender and then to the tracker.
 */
package vallelin.sdk;

import java.io.Serializable;

/**
 * What the app asked for in one request.
 */
final class AdRequestData implements Serializable {
    final String tag;

    AdRequestData(String tag) {
        this.tag = tag;
    }
}
