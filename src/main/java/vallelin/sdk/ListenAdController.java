/*
 * Starts and stops listening for a spoken reply to an ad.
 */
package vallelin.sdk;

/**
 * Listens for the listener's spoken reply to an ad.
 */
public interface ListenAdController {
    void start();

    void stop();
}
