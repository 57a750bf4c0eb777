package app.incall;

import app.dialer.incall.call.TelecomAdapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.ixlalor.dialer.R;

import androidx.fragment.app.DialogFragment;

/**
 * PostDial dialog. Provides UI confirmation to user on pause/wait dial chars.
 * Displays the next set of numbers (DTMF digits) and asks whether they need to
 * be sent now or ignored.
 *
 */
public class PostDialPauseDialog extends DialogFragment {
    public String callId;
    public String postChars;

    /** Used when the system recreates the dialog; the saved state then supplies the fields. */
    public PostDialPauseDialog() {
    }

    /**
     * Creates the dialog.
     *
     * @param callId id of the call that created this dialog.
     * @param postChars the full postchar string when the dialog was created
     */
    public PostDialPauseDialog(String callId, String postChars) {
        this.callId = callId;
        this.postChars = postChars;
    }

    /** Builds the confirmation dialog, restoring the saved state if needed. */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // Values already in the fields win. The bundle is read only when postChars is null, using
        // the keys written in onSaveInstanceState.
        if (postChars == null && savedInstanceState != null) {
            callId = savedInstanceState.getString("CALL_ID");
            postChars = savedInstanceState.getString("POST_CHARS");
        }

        // If postChars is still null here, string concatenation makes the message end with "null".
        final CharSequence msg = getResources().getText(R.string.wait_prompt_str) + postChars;
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setMessage(msg)
                .setPositiveButton(R.string.pause_prompt_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        /* User clicked Yes. Continue the post dial sequence. */
                        TelecomAdapter.getInstance()
                                .continuePostDial(callId, true);
                    }
                }).setNegativeButton(R.string.pause_prompt_no,
                        new DialogInterface.OnClickListener() {
                            // Cancelling routes through onCancel, so the No button and Back both
                            // end the sequence the same way.
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                /* Cancel any remaining postdial sequence */
                                dialog.cancel();
                            }
                        }).create();
        return dialog;
    }

    /**
     * Called when the dialog is cancelled, for instance by Back or the No button.
     * The postdial sequence is then not continued.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // False tells the call manager to drop the remaining post-dial characters for this call
        // id.
        TelecomAdapter.getInstance().continuePostDial(callId, false);
    }

    /** Preserve the dialog state across orientation changes. */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read when the dialog is rebuilt, or the saved state is
        // lost.
        outState.putString("CALL_ID", callId);
        outState.putString("POST_CHARS", postChars);
    }

}
