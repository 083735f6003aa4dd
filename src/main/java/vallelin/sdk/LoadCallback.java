package vallelin.sdk;

/**
 * Given to {@link XappAds#loadAdAudioOnly}.
 */
interface LoadCallback {
}
