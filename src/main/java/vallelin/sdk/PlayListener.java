/*
 * onFinish receives the finished ad together with the AdResult describing how it ended.
 */
package vallelin.sdk;

import vallelin.sdk.model.AdResult;
import vallelin.sdk.model.Advertisement;

/**
 * Told when an ad has finished.
 */
public interface PlayListener {
    void onFinish(Advertisement ad, AdResult result);
}
