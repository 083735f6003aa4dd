/*
 * Holds the playback state codes and the Listener through which events go out: the input level,
 * playback progress, the voice action the listener said, and state changes.
 */
package vallelin.sdk.broadcast;

import vallelin.sdk.AdItem;
import vallelin.sdk.model.AdAction;

/**
 * What the SDK tells the app while an ad plays or is listened for.
 */
public final class BroadcastEvents {
    /** Values of the "state" extra of "state_change". */
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_STOPPED = 3;
    public static final int STATE_FINISHED = 4;

    /**
     * The private constructor keeps this a holder of constants and the nested interface.
     */
    private BroadcastEvents() {
    }

    public interface Listener {
        /**
         * ListenAdControllerImpl sends rmsd as the raw level truncated to an int and adjustVol as
         * the level scaled to 0..1.
         */
        void sendVolumeChange(int rmsd, float adjustVol);

        void sendPlayProgress(String assetURI, int millis);

        void sendAction(AdAction action);

        void sendStateChange(AdItem ad, int state);
    }
}
