/*
 * A checked exception for failed ad requests, built with a message and an optional cause.
 */
package vallelin.sdk.errors;

/**
 * An ad request that failed.
 */
public class AdException extends Exception {
    public AdException(String message) {
        super(message);
    }

    public AdException(String message, Throwable cause) {
        super(message, cause);
    }
}
