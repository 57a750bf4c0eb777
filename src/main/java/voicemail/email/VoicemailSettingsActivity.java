package voicemail.email;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlalor.dialer.R;

/**
 * Hosts the transcription settings, or the e-mail address settings for the
 * com.android.dialer.action.EMAIL_ADDRESS_SETTING action. The layout holds the no-transcription
 * hint that the transcription screen shows.
 */
public class VoicemailSettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voicemail_settings_activity);
        if (savedInstanceState == null) {
            boolean email = "com.android.dialer.action.EMAIL_ADDRESS_SETTING".equals(getIntent().getAction());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.voicemail_settings_container, email
                            ? new EmailAddressSettingsFragment() : new VoicemailTranscriptionFragment())
                    .commitNow();
        }
    }
}
