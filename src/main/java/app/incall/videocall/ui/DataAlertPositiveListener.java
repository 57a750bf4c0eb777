/*
 * On Continue, asks the fragment's call presenter to refresh. The presenter must be an
 * app.incall.VideoCallPresenter, or the cast throws.
 */
package app.incall.videocall.ui;

import android.content.DialogInterface;

/** The mobile data alert's Continue: the video comes back. */
public class DataAlertPositiveListener implements DialogInterface.OnClickListener {
    public final VideoCallFragment fragment;

    public DataAlertPositiveListener(VideoCallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((app.incall.VideoCallPresenter) fragment.callPresenter).refresh();
    }
}
