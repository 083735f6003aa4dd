package com.brivalor.net.streaming.proxy.client.http.iv;

/**
 * IgorVision stream authentication configuration.
 */
public abstract class IvConfig {
    /**
     * Sent as the X-STW-IgorVision-SecID header on every request.
     */
    public abstract String getSecId();

    /** Perform IgorVision challenge/response */
    public abstract String callingCode(String challenge, String code);
}
