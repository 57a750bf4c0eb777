package app.incall.hold;

import android.view.View;

import androidx.fragment.app.Fragment;

/** The held-call banner over the video screen; shown while remoteHeld is set. */
public class OnHoldBannerFragment extends Fragment {
    public boolean remoteHeld;

    public void updateBanner() {
        if (getView() != null) {
            getView().setVisibility(remoteHeld ? View.VISIBLE : View.GONE);
        }
    }
}
