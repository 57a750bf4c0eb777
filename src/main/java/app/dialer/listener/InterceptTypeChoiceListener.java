/*
 * Applies a choice from a single-choice dialog. It reads the index stored in the shared selection
 * array, such as by SingleChoiceListener, records it as the activity's interceptType, and maps it
 * to a mark type. It then pushes that mark type, with marking enabled, to the fragment at pager
 * position 1.
 */
package app.dialer.listener;

import app.dialer.core.common.voicemail.VoicemailMarkReadFragment;

import android.content.DialogInterface;

import com.android.dialer.oneplus.activity.OPDialtactsActivity;

/**
 * Listener to listen on choices on choose-appropriate-type dialog
 */
public class InterceptTypeChoiceListener implements DialogInterface.OnClickListener {

    public final OPDialtactsActivity activity;
    /**
     * A shared one-element array whose slot 0 holds the chosen index; -1 means nothing has been
     * chosen.
     */
    public final int[] selection;

    public InterceptTypeChoiceListener(OPDialtactsActivity activity, int[] out) {
        this.activity = activity;
        this.selection = out;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Stays -1 for choice 0 or any unlisted index. Choices 1 to 3 map to themselves, and
        // choice 4 maps to 5, so choice 4 gives interceptType 4 and markType 5.
        int markType = -1;
        switch (selection[0]) {
            case -1:
                // With nothing chosen, the activity and fragment are left unchanged.
                return;
            case 0:
                activity.interceptType = 0;
                break;
            case 1:
                activity.interceptType = 1;
                markType = 1;
                break;
            case 2:
                activity.interceptType = 2;
                markType = 2;
                break;
            case 3:
                activity.interceptType = 3;
                markType = 3;
                break;
            case 4:
                activity.interceptType = 4;
                markType = 5;
                break;
            // An index outside -1 to 4 keeps the old interceptType, but the fragment is still
            // enabled with markType -1.
            default:
                break;
        }

        // Looks up the page by passing the id for position 1 to getItem. The cast requires that
        // page to be a VoicemailMarkReadFragment.
        VoicemailMarkReadFragment markReadFragment = (VoicemailMarkReadFragment)(activity.pageAdapter.getItem(
                activity.pageAdapter.getItemId(1)));
        // Both fields are set before apply, so apply sees the new enabled flag and type.
        markReadFragment.markReadEnabled = true;
        markReadFragment.markReadType = markType;
        markReadFragment.apply();
    }
}
