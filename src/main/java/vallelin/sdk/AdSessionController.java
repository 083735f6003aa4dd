/*
 * Plays an ad's audio through a single process-wide Session, which holds one MediaPlayer, its ad,
 * the manager and the connected controllers. onStart connects this controller and finishes any
 * other ad the session holds. For a new ad it prepares a player; it then starts playback,
 * broadcasts PLAYING and starts the 500 ms progress loop. Pause, stop and volume act only when
 * this controller's ad is the session's ad. finish releases the session for that ad, reports the
 * result once, and tells every connected controller holding the same ad, disconnecting each first.
 */
package vallelin.sdk;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import vallelin.sdk.broadcast.BroadcastEvents;
import vallelin.sdk.model.AdResult;
import vallelin.sdk.model.AdTracker;

/**
 * Plays an ad's audio in the one session of the process, which outlives the controllers.
 */
class AdSessionController extends AdPlayerBase {
    /**
     * Static, so a controller holding the same ad can pause or stop a player that another
     * controller started.
     */
    static final Session SESSION = new Session();
    /**
     * Bound to the main looper, so progress ticks run on the main thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    final Connection connection = new Connection();
    private final AdFinishListener listener = new AdFinishListener();

    AdSessionController(Context context, AdManager manager, AdItem ad) {
        super(manager, ad);
    }

    @Override
    void onStart(AdItem ad) {
        connection.connect();
        // Starting the ad the session already holds resumes the existing player instead of
        // preparing a new one.
        if (SESSION.ad != ad) {
            if (SESSION.ad != null) {
                // The previous ad is finished before it is replaced: its player is released and
                // its controllers are told.
                finish(SESSION.ad);
            }
            MediaPlayer player = new MediaPlayer();
            try {
                player.setDataSource(ad.cache.file(ad.reply.audioUrl).getPath());
                // prepare blocks until the cached audio file is ready to play.
                player.prepare();
            } catch (IOException e) {
                player.release();
                onError(e);
                return;
            }
            // Completion finishes the ad through this controller's manager.
            player.setOnCompletionListener(p -> finish(ad));
            SESSION.player = player;
            SESSION.ad = ad;
            SESSION.manager = manager;
        }
        SESSION.player.start();
        setState(BroadcastEvents.STATE_PLAYING);
        // Removing any pending tick before running the first one keeps only a single progress loop
        // alive.
        HANDLER.removeCallbacks(SESSION);
        SESSION.run();
    }

    @Override
    void onPause() {
        if (isSessionAd()) {
            SESSION.player.pause();
            setState(BroadcastEvents.STATE_PAUSED);
        }
    }

    @Override
    void onStop() {
        if (isSessionAd()) {
            SESSION.player.pause();
            // Stop keeps the player but rewinds it, so a later start plays from the beginning.
            SESSION.player.seekTo(0);
            setState(BroadcastEvents.STATE_STOPPED);
        }
    }

    @Override
    void onRelease() {
        // Connects first so that this controller is among those told the result.
        connection.connect();
        finish((AdItem) currentAd());
    }

    @Override
    void onError(Throwable error) {
        AdItem ad = (AdItem) currentAd();
        AdTracker tracker = AdTracker.forAd(ad);
        tracker.setError("Ad Request timed out due to bad network. ", 3006);
        tracker.addEvent("Download error", "An error was thrown downloading the ad\n" + error.getMessage());
        connection.connect();
        finish(ad);
    }

    @Override
    public boolean isPlaying() {
        return isSessionAd() && SESSION.playing;
    }

    @Override
    public void setPlayListener(PlayListener listener) {
        this.listener.playListener = listener;
    }

    @Override
    public void setVolume(int volume) {
        if (isSessionAd()) {
            // A volume of 0 to 100 maps to 0.0 to 1.0 on both channels; for example, 50 gives 0.5.
            SESSION.player.setVolume(volume / 100f, volume / 100f);
        }
    }

    private boolean isSessionAd() {
        return SESSION.ad != null && SESSION.ad == currentAd();
    }

    private void setState(int state) {
        // Any state other than PLAYING ends the progress loop at its next tick.
        SESSION.playing = state == BroadcastEvents.STATE_PLAYING;
        manager.events.sendStateChange(SESSION.ad, state);
    }

    /**
     * Ends the ad: the session lets it go, and every controller connected to it is told its result.
     */
    private void finish(AdItem ad) {
        if (SESSION.ad == ad) {
            SESSION.player.release();
            setState(BroadcastEvents.STATE_FINISHED);
            SESSION.player = null;
            SESSION.ad = null;
        }
        AdResult result = AdTracker.forAd(ad).toResult();
        manager.report(result);
        // Iterates over a copy because disconnect removes controllers from the set during the
        // loop.
        for (AdSessionController controller : new ArrayList<>(SESSION.controllers)) {
            if (controller.currentAd() == ad) {
                controller.connection.disconnect();
                controller.listener.onFinish(ad, result);
            }
        }
    }

    /**
     * The session: its player, its ad, and the controllers that are told when the ad ends. As a
     * Runnable it sends the play progress while the ad plays.
     */
    static final class Session implements Runnable {
        MediaPlayer player;
        AdItem ad;
        AdManager manager;
        boolean playing;
        final Set<AdSessionController> controllers = new HashSet<>();

        @Override
        public void run() {
            if (playing) {
                manager.events.sendPlayProgress(ad.reply.audioUrl, player.getCurrentPosition());
                // Reschedules itself every 500 ms for as long as playing stays true.
                HANDLER.postDelayed(this, 500);
            }
        }
    }

    final class Connection {
        void connect() {
            SESSION.controllers.add(AdSessionController.this);
        }

        void disconnect() {
            SESSION.controllers.remove(AdSessionController.this);
        }
    }
}
