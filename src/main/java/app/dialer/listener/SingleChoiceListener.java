package app.dialer.listener;

import android.content.DialogInterface;

import com.android.dialer.oneplus.activity.OPDialtactsActivity;

/**
 * A single choice listener that only stores the value into a given integer array.
 */
public class SingleChoiceListener implements DialogInterface.OnClickListener {
    /**
     * Index 0 holds the most recently tapped item, so the array needs at least one element.
     */
    public final int[] selected;

    public SingleChoiceListener(OPDialtactsActivity activity, int[] intOut) {
        this.selected = intOut;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.selected[0] = which;
    }
}
