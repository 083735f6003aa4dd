/*
 * An immutable snapshot of an AdTracker, built only through the package-private constructor that
 * toResult calls.
 */
package vallelin.sdk.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * How an ad ended.
 */
public final class AdResult implements Serializable {
    public final String requestTag;
    public final String error;
    public final int errorCode;
    /** Event names and their descriptions, in the order they happened. */
    public final Map<String, String> events;
    public final boolean cancelled;
    public final float clickX;
    public final float clickY;

    AdResult(AdTracker tracker) {
        requestTag = tracker.requestTag;
        error = tracker.error;
        errorCode = tracker.errorCode;
        // The events are copied into a new LinkedHashMap that keeps their order, so events the
        // tracker records later never show up in this result.
        events = new LinkedHashMap<>(tracker.events);
        cancelled = tracker.cancelled;
        clickX = tracker.clickX;
        clickY = tracker.clickY;
    }
}
