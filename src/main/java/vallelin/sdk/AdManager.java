/*
 * Bundles the SDK instance's context, environment, config and event outputs, and is passed to
 * requesters and players. State changes go out as local broadcasts through events; results go to
 * the optional AdEventSink.
 */
package vallelin.sdk;

import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;

import vallelin.sdk.analytics.AdEventSink;
import vallelin.sdk.model.AdResult;

/**
 * Holds what the SDK instance was created with.
 */
final class AdManager {
    final Context context;
    final AdEnvironment env;
    final Config config;
    final BroadcastEventSender events;
    private final AdEventSink eventSink;

    AdManager(Context context, AdEnvironment env, Config config, AdEventSink eventSink) {
        this.context = context;
        this.env = env;
        this.config = config;
        this.eventSink = eventSink;
        // LocalBroadcastManager delivers only within the app's own process.
        events = new BroadcastEventSender(LocalBroadcastManager.getInstance(context));
    }

    /**
     * The one place a finished ad's result is reported.
     */
    void report(AdResult result) {
        // With no sink set, results are dropped.
        if (eventSink != null) {
            eventSink.onAdResult(result);
        }
    }
}
