/*
 * Relays finish callbacks to a target that can be set or replaced at any time. Finishes that
 * arrive with no target are dropped.
 */
package vallelin.sdk;

import vallelin.sdk.model.AdResult;
import vallelin.sdk.model.Advertisement;

/**
 * Passes a finish on to the listener set on it.
 */
class AdFinishListener implements PlayListener {
    PlayListener playListener;

    @Override
    public void onFinish(Advertisement ad, AdResult result) {
        if (playListener != null) {
            playListener.onFinish(ad, result);
        }
    }
}
