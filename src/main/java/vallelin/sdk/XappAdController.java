/*
 * The playback handle for one ad: start, pause and stop it, ask whether it is playing, and
 * register the PlayListener that release notifies.
 */
package vallelin.sdk;

/**
 * Controls the playback of one ad.
 */
public interface XappAdController {
    void start();

    void pause();

    void stop();

    /**
     * Ends the ad; its PlayListener is told.
     */
    void release();

    boolean isPlaying();

    void setPlayListener(PlayListener listener);

    /**
     * @param volume Volume in percent.
     */
    void setVolume(int volume);
}
