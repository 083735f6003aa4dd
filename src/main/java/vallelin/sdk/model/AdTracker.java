/*
 * Keeps one mutable tracker per ad in a weak map, so repeated forAd calls for the same ad collect
 * into one place. Callers fill in the error, events and click data, and toResult turns the current
 * state into an AdResult snapshot.
 */
package vallelin.sdk.model;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Collects what happens to one ad until it ends.
 */
public final class AdTracker {
    /**
     * Weak keys let a tracker be dropped once its ad is no longer reachable elsewhere, and lookups
     * go through the ad's equals and hashCode.
     */
    private static final Map<Advertisement, AdTracker> TRACKERS = new WeakHashMap<>();

    public String requestTag;
    public boolean cancelled;
    public float clickX;
    public float clickY;
    String error;
    int errorCode;
    final Map<String, String> events = new LinkedHashMap<>();

    /**
     * @return the ad's tracker; a new one for a null ad.
     */
    public static synchronized AdTracker forAd(Advertisement ad) {
        // A null ad gets a fresh tracker that is never stored, so each such call returns a
        // different tracker.
        if (ad == null) {
            return new AdTracker();
        }
        AdTracker tracker = TRACKERS.get(ad);
        if (tracker == null) {
            tracker = new AdTracker();
            TRACKERS.put(ad, tracker);
        }
        return tracker;
    }

    public void setError(String error, int code) {
        this.error = error;
        errorCode = code;
    }

    public void addEvent(String name, String description) {
        // Putting an existing name replaces its description but keeps the name at its first
        // position in the order.
        events.put(name, description);
    }

    public AdResult toResult() {
        return new AdResult(this);
    }
}
