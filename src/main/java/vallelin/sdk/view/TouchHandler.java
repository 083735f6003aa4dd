/*
 * Forwards events to the listener field, which can be set or cleared at any time; while it is
 * null, events are dropped. The close button's return value is ignored.
 */
package vallelin.sdk.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Passes the close button's clicks and touches on the ad to its {@link AdViewListener}, if any.
 */
public final class TouchHandler implements View.OnClickListener, View.OnTouchListener {
    public AdViewListener listener;

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onCloseClicked();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the down event counts as a click, with coordinates relative to the touched view.
        // Returning true consumes the whole gesture even with no listener, so views underneath
        // never receive it.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onAdClicked(event.getX(), event.getY());
        }
        return true;
    }
}
