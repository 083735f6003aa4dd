/*
 * Hosts the ad UI. onCreate asks the XappAds instance to attach a controller into the content view
 * and registers itself for the finish. onFinish then sets the activity result and closes the
 * screen.
 */
package vallelin.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import vallelin.sdk.model.AdResult;
import vallelin.sdk.model.Advertisement;

/**
 * The SDK's own screen: shows the ad playing in the session and finishes with its result
 * (extra "result"), RESULT_CANCELED when the ad was closed.
 */
public class AdActivity extends FragmentActivity implements PlayListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XappAds ads = XappAds.getInstance();
        XappAdController controller = ads != null ? ads.attach(getSupportFragmentManager(), android.R.id.content) : null;
        // Without an SDK instance or a controller there is nothing to show, so the screen closes
        // immediately.
        if (controller == null) {
            finish();
            return;
        }
        controller.setPlayListener(this);
    }

    @Override
    public void onFinish(Advertisement ad, AdResult result) {
        setResult(result.cancelled ? RESULT_CANCELED : RESULT_OK, new Intent().putExtra("result", result));
        finish();
    }
}
