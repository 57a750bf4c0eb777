package voicemail.greeting.preference;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

import com.ixlalor.dialer.R;

import androidx.preference.PreferenceViewHolder;

/**
 * Radio-button preference. The checked and enabled state live in fields, so they survive until a
 * button is bound or rebound.
 */
public class MasterRadioPreference extends TwoTargetPreference {
    public boolean checked;
    public RadioButton radioButton;
    public boolean enabled = true;

    public MasterRadioPreference(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View divider = holder.a(R.id.radiobtn_widget);
        if (divider != null) {
            divider.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RadioButton radioButton = MasterRadioPreference.this.radioButton;
                    // Clicks count only when no button is bound yet or the button is enabled.
                    if (radioButton == null || radioButton.isEnabled()) {
                        RadioButton radioButton2 = MasterRadioPreference.this.radioButton;
                        // Like a radio button, a bound and already checked entry is not unchecked
                        // by clicking.
                        if (radioButton2 == null || !MasterRadioPreference.this.checked) {
                            MasterRadioPreference.this.setChecked(!MasterRadioPreference.this.checked);
                            // When a(...) returns false the toggle is undone; otherwise e(...)
                            // receives the new state.
                            if (MasterRadioPreference.this.a(Boolean.valueOf(MasterRadioPreference.this.checked))) {
                                MasterRadioPreference.this.e(MasterRadioPreference.this.checked);
                            } else {
                                MasterRadioPreference.this.setChecked(!MasterRadioPreference.this.checked);
                            }
                        }
                    }
                }
            });
        }
        // Caches the newly bound button, then copies the stored state onto it.
        this.radioButton = (RadioButton) holder.a(R.id.radiobtn_widget);
        RadioButton radioButton = this.radioButton;
        if (radioButton != null) {
            radioButton.setChecked(this.checked);
            this.radioButton.setEnabled(this.enabled);
        }
    }

    @Override
    public void f(boolean enabled) {
        super.f(enabled);
        // Stored so the next bind applies it too.
        this.enabled = enabled;
        RadioButton radioButton = this.radioButton;
        if (radioButton != null) {
            radioButton.setEnabled(enabled);
        }
    }

    public void setChecked(boolean checked) {
        // Stored even without a button so the next bind applies it.
        this.checked = checked;
        RadioButton radioButton = this.radioButton;
        if (radioButton != null) {
            radioButton.setChecked(checked);
        }
    }

    @Override
    public int getWidgetLayoutResource() {
        return R.layout.preference_widget_master_radiobtn;
    }
}
