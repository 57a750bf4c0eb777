/*
 * A preference row with a switch that turns a feature on or off through an IValdeNixService
 * binder. The caller supplies the service through setWfcService and the initial state through
 * setChecked. Each bind copies checked into the switch found by id switchWidget. A user toggle
 * updates checked and forwards the new value to the service.
 */
package com.android.dialer.oneplus.widget;

import app.valdenix.aidl.IValdeNixService;

import android.content.Context;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.preference.Preference;

import com.ixlalor.dialer.R;

import androidx.preference.PreferenceViewHolder;

public class OneplusWfcSettingsPreference extends Preference implements CompoundButton
        .OnCheckedChangeListener {
    public IValdeNixService wfcService;
    public Switch wfcSwitch;

    /**
     * The stored switch state; it outlives rebinding, when the switch view may be a different
     * instance.
     */
    public boolean checked;

    public OneplusWfcSettingsPreference(Context context) {
        this(context, null);
    }

    public OneplusWfcSettingsPreference(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.preferenceStyle);
    }

    public OneplusWfcSettingsPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View view = holder.itemView;
        if (view != null) {
            wfcSwitch = view.findViewById(R.id.switchWidget);
            // The listener is removed while the stored state is pushed into the view, so rebinding
            // does not call onCheckedChanged and resend the value to the service.
            wfcSwitch.setOnCheckedChangeListener(null);
            wfcSwitch.setChecked(checked);
            wfcSwitch.setOnCheckedChangeListener(this);
        }
    }

    public void setChecked(boolean isChecked) {
        checked = isChecked;
        // Before the first bind there is no switch, and the value waits in checked for
        // onBindViewHolder. After binding the listener is attached, so a changed state here also
        // reaches onCheckedChanged and the service.
        if (wfcSwitch != null) {
            wfcSwitch.setChecked(isChecked);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.d("OneplusWfcSettingsPreference", "onCheckedChanged: isChecked = " + isChecked);
        // The state is stored before the remote call, so the row keeps the new value even if the
        // call throws.
        checked = isChecked;
        try {
            ((IValdeNixService.Stub.Proxy2) this.wfcService).setValdeNixEnabled(isChecked);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            // Any other exception is also only printed, so a toggle never throws back to the
            // switch.
            e2.printStackTrace();
        }
    }

    public void setWfcService(IValdeNixService service) {
        this.wfcService = service;
    }
}
