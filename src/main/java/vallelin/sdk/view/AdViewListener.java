/*
 * Callbacks for clicks on the close button and for taps on the ad with the position where the
 * finger went down.
 */
package vallelin.sdk.view;

/**
 * Receives the user's actions on the ad's UI. Each method returns true when it handled the action.
 */
public interface AdViewListener {
    boolean onCloseClicked();

    boolean onAdClicked(float downX, float downY);
}
