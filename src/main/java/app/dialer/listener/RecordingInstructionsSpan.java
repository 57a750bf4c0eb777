/*
 * Clickable span that opens the recording instructions screen from the auto-recording settings
 * fragment, drawn without the usual link styling.
 */
package app.dialer.listener;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.android.dialer.oneplus.activity.OPAutoRecordingSettings;
import com.android.dialer.oneplus.activity.OPRecordingInstructions;

/**
 * The clickable span opening the auto-recording instructions
 */
public class RecordingInstructionsSpan extends ClickableSpan {
    public final OPAutoRecordingSettings.AutoRecordingSettingsFragment fragment;

    public RecordingInstructionsSpan(OPAutoRecordingSettings.AutoRecordingSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Requires the fragment to be attached; otherwise getActivity() is null and startActivity
        // cannot run.
        Intent intent = new Intent(this.fragment.getActivity(),
                OPRecordingInstructions.class);
        this.fragment.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so besides losing the underline the text also keeps its normal
        // color instead of the link color.
        ds.setUnderlineText(false);
    }
}
