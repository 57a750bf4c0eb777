/*
 * Shows the call recording instructions as one text block built from three string resources.
 */
package com.android.dialer.oneplus.activity;

import app.dialer.listener.ToolbarBaseActivity;

import android.os.Bundle;
import android.widget.TextView;

import com.ixlalor.dialer.R;

public class OPRecordingInstructions extends ToolbarBaseActivity {

    public TextView instructionsView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.op_recorder_instructions);
        instructionsView = (TextView) findViewById(R.id.instructions);
        // Blank lines separate the parts, so the text reads as first, blank line, second, blank
        // line, third, with no blank line after the last part.
        String res = getResources().getString(R.string.op_recorder_instructions1) + "\n\n";
        String res2 = getResources().getString(R.string.op_recorder_instructions2) + "\n\n";
        instructionsView.setText(res + res2 + getResources().getString(R.string.op_recorder_instructions3));
    }
}
