/*
 * Receives session state broadcasts and shows every registered AdView while the state is playing.
 * For any other state it hides them.
 */
package vallelin.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

import vallelin.sdk.broadcast.BroadcastEvents;
import vallelin.sdk.view.AdView;

/**
 * Shows its views while the session plays and hides them otherwise.
 */
final class AdReceiver extends BroadcastReceiver {
    /**
     * Filled by the owner; every view in the list receives each state change.
     */
    final List<AdView> views = new ArrayList<>();

    static IntentFilter intentFilter() {
        return new IntentFilter("state_change");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean playing = intent.getIntExtra("state", 0) == BroadcastEvents.STATE_PLAYING;
        for (AdView view : views) {
            if (playing) {
                view.show();
            } else {
                view.hide();
            }
        }
    }
}
