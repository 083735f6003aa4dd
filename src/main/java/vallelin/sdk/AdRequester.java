/*
 * Public builder for one ad request. setTag stores an optional tag. send wraps the tag in
 * AdRequestData and hands it to a new AdRequestSender.
 */
package vallelin.sdk;

import android.content.Context;

/**
 * One ad request: set its tag, then send it.
 */
public final class AdRequester {
    private final Context context;
    private final AdManager manager;
    private String tag;

    AdRequester(Context context, AdManager manager) {
        this.context = context;
        this.manager = manager;
    }

    public AdRequester setTag(String tag) {
        // If setTag is never called, the tag stays null.
        this.tag = tag;
        return this;
    }

    /**
     * Sends the request; the callback is called on a background thread.
     */
    public void send(AdRequestCallback callback) {
        new AdRequestSender(context, manager).send(new AdRequestData(tag), callback);
    }
}
