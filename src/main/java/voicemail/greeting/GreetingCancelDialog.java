/*
 * Asks whether to keep changes to a recorded greeting and forwards the answer to the hosting
 * OPSoundPlayActivity. Save calls saveGreeting, discard calls discardGreetingChange, and cancel
 * only closes the dialog.
 */
package voicemail.greeting;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.android.dialer.voicemail.settings.gretting.OPSoundPlayActivity;
import com.ixlalor.dialer.R;

import androidx.appcompat.app.AlertDialog;

/**
 * 提示是否保存对音频的修改
 */
public class GreetingCancelDialog extends DialogFragment {

    public interface ConfirmCallback {

    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast requires the dialog to be shown from OPSoundPlayActivity; the activity is
        // captured once and used by both button listeners.
        final OPSoundPlayActivity activity = (OPSoundPlayActivity) getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.vm_greeting_cancel_title);
        builder.setPositiveButton(R.string.tmo_greeting_cancel_edit_dialog_save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (activity != null) {
                    activity.saveGreeting();
                }
            }
        });

        DialogInterface.OnClickListener rightButtonListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (activity != null) {
                    activity.discardGreetingChange();
                }
            }
        };
        builder.setNeutralButton(R.string.vm_greeting_discard_change, rightButtonListener);
        // With a null listener the dialog just closes and the activity is not notified.
        builder.setNegativeButton(R.string.btn_cancel, null);
        return builder.create();
    }

}
