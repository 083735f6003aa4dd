/*
 * Session controller that opens AdActivity once its ad is playing. With an Activity, it starts
 * that screen for a result under the given request code; with a plain Context, it starts it as a
 * new task. The audio itself is started by the superclass in the shared session.
 */
package vallelin.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Plays an ad in the session and shows it in the SDK's own screen, {@link AdActivity}.
 */
final class ActivityAdController extends AdSessionController {
    private final Context context;
    private final Activity activity;
    private final int requestCode;

    ActivityAdController(AdManager manager, Activity activity, int requestCode, AdItem ad) {
        super(activity, manager, ad);
        this.context = activity;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    /**
     * The screen opens as a new task.
     */
    ActivityAdController(AdManager manager, Context context, AdItem ad) {
        super(context, manager, ad);
        this.context = context;
        this.activity = null;
        this.requestCode = 0;
    }

    @Override
    void onStart(AdItem ad) {
        super.onStart(ad);
        // If the superclass did not get the ad playing, for example after a resource fetch error,
        // no screen opens.
        if (!isPlaying()) {
            return;
        }
        Intent intent = new Intent(context, AdActivity.class);
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
