/*
 * Gives read access to the ad, and whether it is playing, from the shared
 * AdSessionController.SESSION between bind and unbind. The query methods dereference session, so
 * calling them before bind() or after unbind() throws NullPointerException.
 */
package vallelin.sdk;

import android.content.Context;

import vallelin.sdk.model.Advertisement;

/**
 * Reads the state of the ad session while bound to it.
 */
final class AdStateStore {
    private AdSessionController.Session session;

    AdStateStore(Context context) {
    }

    void bind() {
        session = AdSessionController.SESSION;
    }

    void unbind() {
        session = null;
    }

    boolean isLoaded() {
        return session.ad != null;
    }

    Advertisement currentAd() {
        return session.ad;
    }

    boolean isPlaying() {
        return session.playing;
    }
}
