/*
 * Fragment whose empty FrameLayout serves as the container for the ad UI. Once its view exists, it
 * looks up the AdFragment by tag in the same fragment manager and hands it the layout.
 */
package vallelin.sdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The fragment put in the container: its view holds the ad's UI.
 */
public class AdHostFragment extends Fragment {
    static AdHostFragment create() {
        return new AdHostFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AdFragment adFragment = (AdFragment) getFragmentManager().findFragmentByTag(
                AdFragment.class.getCanonicalName());
        // If no AdFragment has been added yet, the layout simply stays empty.
        if (adFragment != null) {
            adFragment.attachContainer((ViewGroup) view);
        }
    }
}
