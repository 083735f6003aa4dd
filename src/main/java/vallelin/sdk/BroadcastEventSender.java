/*
 * Turns each BroadcastEvents.Listener callback into a local broadcast Intent whose action names
 * the event and whose extras carry the arguments, sent through the LocalBroadcastManager given at
 * construction. Receivers must match these action strings and extra keys exactly.
 */
package vallelin.sdk;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import vallelin.sdk.broadcast.BroadcastEvents;
import vallelin.sdk.model.AdAction;

/**
 * Implementation of {@link BroadcastEvents.Listener} that sends information using the local broadcast facilities.
 */
final class BroadcastEventSender implements BroadcastEvents.Listener {
    private final LocalBroadcastManager broadcastManager;

    public BroadcastEventSender(LocalBroadcastManager broadcastManager) {
        this.broadcastManager = broadcastManager;
    }

    @Override
    public final void sendVolumeChange(int rmsd, float adjustVol) {
        // A volume change carries the int rmsd and the float adjustVol under their own names.
        final Intent intent = new Intent("vol_change");
        intent.putExtra("rmsd", rmsd);
        intent.putExtra("adjustVol", adjustVol);
        broadcastManager.sendBroadcast(intent);
    }

    @Override
    public final void sendPlayProgress(String assetURI, int millis) {
        final Intent intent = new Intent("play_progress");
        intent.putExtra("uri", assetURI);
        // The millisecond value is sent under the key "progress" and the asset under "uri", not
        // under the parameter names.
        intent.putExtra("progress", millis);
        broadcastManager.sendBroadcast(intent);
    }

    @Override
    public final void sendAction(AdAction action) {
        final Intent intent = new Intent("action_caught");
        intent.putExtra("adAction", action);
        broadcastManager.sendBroadcast(intent);
    }

    @Override
    public final void sendStateChange(AdItem ad, int state) {
        final Intent intent = new Intent("state_change");
        // The ad and its int state go out together in one "state_change" broadcast.
        intent.putExtra("ad", ad);
        intent.putExtra("state", state);
        broadcastManager.sendBroadcast(intent);
    }
}
