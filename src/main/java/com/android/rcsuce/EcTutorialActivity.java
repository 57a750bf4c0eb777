/*
 * Shows a tutorial screen with two buttons. Start writes first_ec as false to the app's shared
 * preferences and closes only this screen. Cancel goes through onBackPressed, which also finishes
 * the call composer instance when one is held.
 */
package com.android.rcsuce;

import android.os.Bundle;
import android.widget.Button;

import com.ixlalor.dialer.R;

import androidx.appcompat.app.AppCompatActivity;
import app.core.main.preferences.PreferencesComponent;

public class EcTutorialActivity extends AppCompatActivity {
    public Button cancelButton;
    public Button startButton;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_ec_tutorial);
        this.startButton = (Button) findViewById(R.id.btn_start);
        this.cancelButton = (Button) findViewById(R.id.cancel);
        this.startButton.setOnClickListener(view -> {
            // Remember that the tutorial has been shown
            PreferencesComponent.get(this).getPreferences().edit().putBoolean("first_ec", false).apply();
            finish();
        });
        // Cancel leaves the first_ec preference unchanged, unlike the start button.
        this.cancelButton.setOnClickListener(view -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        // Leaving the tutorial also closes the call composer that opened it
        if (RcsCallComposerActivity.instance != null && RcsCallComposerActivity.instance.get() != null) {
            RcsCallComposerActivity.instance.get().finish();
        }
        super.onBackPressed();
    }
}
