/*
 * Session controller with no UI of its own, built from the manager's context.
 */
package vallelin.sdk;

/**
 * Plays an ad's audio alone in the session.
 */
final class AdAudioController extends AdSessionController {
    AdAudioController(AdManager manager, AdItem ad) {
        super(manager.context, manager, ad);
    }
}
