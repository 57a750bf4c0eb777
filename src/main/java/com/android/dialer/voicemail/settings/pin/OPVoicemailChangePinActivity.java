package com.android.dialer.voicemail.settings.pin;

import app.dialer.core.log.DebugLog;
import app.core.dialer.common.concurrent.ExecutorsComponent;
import app.core.dialer.common.concurrent.ExecutorsImpl;
import app.core.dialer.common.concurrent.Futures;
import app.dialer.common.log.Logger;
import voicemail.pin.DialSpan;
import voicemail.pin.PinChanger;
import voicemail.pin.PinChangerImpl;
import app.intercept.util.ViewUtils;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telecom.PhoneAccountHandle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.ixlalor.dialer.R;
import com.ixlalor.vvm.carrierconfig.VvmCarrierConfigParameter;
import com.ixlalor.vvm.mstore.common.help.VvmManage;
import com.ixlalor.vvm.utils.VoicemailUtils;
import com.ixlalor.vvm.utils.VvmLogUtils;

import java.lang.ref.WeakReference;
import java.util.Objects;

/**
 * Changes the voicemail PIN. When first_set_pin is set it sets the first PIN instead: the old PIN
 * comes from the line number, and the old-PIN field is hidden.
 */
public class OPVoicemailChangePinActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {
    private static final String TAG = "OPVoicemailChangePinActivity";
    private static final String ACTION_GRETTING = "com.android.dialer.action.GRETTING";
    private static final String EXTRA_FIRST_SET_PIN = "first_set_pin";
    private static final String EXTRA_PHONE_ACCOUNT_HANDLE = "phone_account_handle";

    /**
     * Maps a failure code to a message. SUCCESS and unknown codes fall to the default branch,
     * which logs the code and shows the system error text.
     */
    public final CharSequence getResultMessage(int resultCode) {
        String unknownError;
        switch (resultCode) {
            case ChangePinResult.SYSTEM_ERROR:
                unknownError = getString(R.string.vm_change_pin_error_system_error);
                break;
            case ChangePinResult.NEW_PIN_REPEATED_DIGIT:
                unknownError = getString(R.string.vm_change_pin_has_repeated_digit);
                break;
            case ChangePinResult.NEW_PIN_CONSECUTIVE_NUMBER:
                unknownError = getString(R.string.vm_change_pin_has_consecutive_number);
                break;
            case ChangePinResult.NEW_PIN_RECENTLY_USED:
                unknownError = getString(R.string.vm_change_pin_recently_changed);
                break;
            case ChangePinResult.NEW_PIN_MATCH_MSISDN:
                unknownError = getString(R.string.vm_change_pin_suffix_match_msisdn);
                break;
            case ChangePinResult.INVALID_CHARACTER:
                unknownError = getString(R.string.vm_pin_has_invalid_characters);
                break;
            case ChangePinResult.PIN_IN_USE:
                unknownError = getString(R.string.vm_pin_in_use);
                break;
            case ChangePinResult.PIN_TOO_LONG:
                unknownError = getString(R.string.vm_pin_length_too_long);
                break;
            case ChangePinResult.PIN_TOO_SHORT:
                unknownError = getString(R.string.vm_pin_length_too_short);
                break;
            case ChangePinResult.INVALID_OLD_PIN:
                unknownError = getString(R.string.vm_invalid_old_pin);
                break;
            case ChangePinResult.NOT_ACTIVATED:
                unknownError = getString(R.string.vm_not_active);
                break;
            default:
                DebugLog.error(TAG, "Unexpected ChangePinResult " + resultCode);
                unknownError = getString(R.string.vm_change_pin_error_system_error);
        }
        return unknownError;
    }

    /**
     * minPinLength is -1 when there is no carrier config. A length is never negative, so then no
     * PIN is too short. With a minimum above zero, an empty PIN is too short.
     */
    public final boolean isPinTooShort(String pinText) {
        return pinText.length() < minPinLength;
    }

    /**
     * onChangePinResult compares the worker's int result against these values. Only 0 counts as
     * success.
     */
    private static class ChangePinResult {
        public static final int SUCCESS = 0;
        public static final int SYSTEM_ERROR = 11;
        public static final int NEW_PIN_CONSECUTIVE_NUMBER = 2;
        public static final int NEW_PIN_MATCH_MSISDN = 4;
        public static final int NEW_PIN_RECENTLY_USED = 3;
        public static final int NEW_PIN_REPEATED_DIGIT = 1;
        public static final int INVALID_CHARACTER = 5;
        public static final int PIN_IN_USE = 6;
        public static final int PIN_TOO_LONG = 7;
        public static final int PIN_TOO_SHORT = 8;
        public static final int INVALID_OLD_PIN = 9;
        public static final int NOT_ACTIVATED = 10;
    }
    /**
     * Weak, so this static field does not keep a finished activity in memory. It is set in every
     * onCreate.
     */
    public static WeakReference<OPVoicemailChangePinActivity> activityRef;

    public static class PinChangeRequest {
        public PinChanger pinChanger;
        public String oldPin;
        public String newPin;
    }

    public static class DialogHolder {
        public ProgressDialog progressDialog;
    }

    /** Changes the PIN in the background. */
    public static class PinChangeTask implements Futures.BackgroundWorker {
        @Override
        public Object doInBackground(Object input) {
            PinChangeRequest request = (PinChangeRequest) input;
            return ((PinChangerImpl) request.pinChanger).changePin(request.oldPin, request.newPin);
        }
    }

    public DialogHolder pinDialogHolder = new DialogHolder();
    public PhoneAccountHandle phoneAccountHandle;
    public PinChanger pinChanger;
    public Futures<OPVoicemailChangePinActivity.PinChangeRequest> changePinResultHandle;
    public TextInputEditText oldPinEdit;
    public TextInputEditText newPinEdit;
    public TextInputEditText reEnterPinEdit;
    public String oldPinStr;
    public String newPinStr;

    public Button okButton;
    public RelativeLayout buttonLayout;
    public RelativeLayout newUserButtonLayout;
    public Button newUserOkButton;
    public Button cancelButton;
    public TextView headerText;
    public TextView oldPinTip;
    public TextView newPinTip;
    public TextView reNewPinTip;
    public Toolbar toolbar;
    public ActionBar actionBar;
    public int minPinLength = -1;

    public View newUserMarginTop;
    public boolean firstSetPin = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_change_pin);
        activityRef = new WeakReference<>(this);
        Intent intent = getIntent();
        if (intent != null) {
            phoneAccountHandle = intent.getParcelableExtra(EXTRA_PHONE_ACCOUNT_HANDLE);
            firstSetPin = intent.getBooleanExtra(EXTRA_FIRST_SET_PIN, false);
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            actionBar = getSupportActionBar();
            if(actionBar != null) {
                Log.d(TAG,"actionBar != null");
                actionBar.setTitle(R.string.change_pin_title);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        VvmCarrierConfigParameter carrierConfigParameter = VvmManage.getInstance().getVvmCarrierConfigParameter(this);
        minPinLength = carrierConfigParameter == null ? -1 : carrierConfigParameter.getMinimumPinLength();

        Log.d(TAG, " phoneAccountHandle = " + phoneAccountHandle + "mPinMinLength = " + minPinLength);
        pinChanger =
                new PinChangerImpl(getApplicationContext(), phoneAccountHandle);
        headerText = findViewById(R.id.headerText);
        headerText.setMovementMethod(LinkMovementMethod.getInstance());
        headerText.setFocusable(false);
        String allText = getResources().getString(R.string.vvm_change_pin_tips, "#793#");
        SpannableString msp = new SpannableString(allText);
        // Both spans run from the first '#' to the end of the text, which makes that part tappable
        // and coloured.
        int start = allText.indexOf("#");
        msp.setSpan(new DialSpan(this, "#793#"),start,msp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        msp.setSpan(new ForegroundColorSpan(getColor(R.color.op_control_system_color_tips_default)),start,allText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        headerText.setText(msp);
        oldPinEdit = (TextInputEditText) findViewById(R.id.enterOldPinEdit);
        oldPinEdit.addTextChangedListener(this);
        newPinEdit = (TextInputEditText) findViewById(R.id.enterNewPinEdit);
        // Watchers run in the order they are added. NewPinWatcher shows its tips first, and then
        // this activity's onTextChanged hides them once all the input is valid.
        newPinEdit.addTextChangedListener(new NewPinWatcher());
        newPinEdit.addTextChangedListener(this);
        reEnterPinEdit = (TextInputEditText) findViewById(R.id.reEnterNewPinEdit);
        reEnterPinEdit.addTextChangedListener(new ReEnterPinWatcher());
        reEnterPinEdit.addTextChangedListener(this);
        oldPinTip = (TextView) findViewById(R.id.oldPinTip);
        newPinTip = (TextView) findViewById(R.id.newPinTip);
        reNewPinTip = (TextView) findViewById(R.id.reNewPinTip);
        okButton = findViewById(R.id.ok);
        buttonLayout = findViewById(R.id.button_layout);
        newUserButtonLayout = findViewById(R.id.new_user_button_layout);
        newUserOkButton = findViewById(R.id.new_user_ok);
        cancelButton = findViewById(R.id.cancel);
        newUserMarginTop = findViewById(R.id.new_user_margin_top);
        okButton.setOnClickListener(this);
        newUserOkButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The buttons stay disabled until onTextChanged sees a valid combination.
        okButton.setEnabled(false);
        newUserOkButton.setEnabled(false);
        // In first-set mode the old-PIN field is hidden and the new-user button row replaces the
        // normal one.
        if (firstSetPin) {
            if(actionBar != null) {
                actionBar.setTitle(R.string.voicemail_set_pin_preference_title);
                actionBar.setDisplayHomeAsUpEnabled(false);
                toolbar.setTitleMarginStart(ViewUtils.dpToPx(this,16.0F));
            }
            headerText.setVisibility(View.GONE);
            oldPinEdit.setVisibility(View.GONE);
            oldPinTip.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
            newUserButtonLayout.setVisibility(View.VISIBLE);
            newUserMarginTop.setVisibility(View.VISIBLE);
        }
        // Built once and reused for each tap. A thrown failure is reported as SYSTEM_ERROR, so the
        // dialog is still dismissed and a message is shown.
        ExecutorsImpl.TaskBuilder builder = (ExecutorsImpl.TaskBuilder) ((ExecutorsImpl)ExecutorsComponent.get(this).executors())
                .createUiTaskBuilder(getSupportFragmentManager(), "changePin", new OPVoicemailChangePinActivity.PinChangeTask());
        builder.onSuccess(this::onChangePinResult);
        builder.onFailure((e) -> onChangePinResult(ChangePinResult.SYSTEM_ERROR));
        changePinResultHandle = builder.build();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home) {
            finish();
        }
        // Every menu item is reported as handled, but only Home acts, by finishing.
        return true;
    }
    /**
     * Called on the UI task's success or failure. The progress dialog is always dismissed first.
     * On success, first-set mode opens the greeting screen and keeps this one open, while normal
     * mode finishes.
     */
    public final void onChangePinResult(int result) {
        VvmLogUtils.d(TAG, "Change PIN result: " + result);
        DialogHolder dialog = pinDialogHolder;
        if (dialog.progressDialog != null) {
            dialog.progressDialog.dismiss();
            dialog.progressDialog = null;
        }
        if (result == ChangePinResult.SUCCESS) {
            Toast.makeText(this, getString(R.string.change_pin_succeeded), Toast.LENGTH_SHORT).show();
            if (firstSetPin) {
                Intent intent = new Intent(ACTION_GRETTING);
                intent.putExtra(EXTRA_FIRST_SET_PIN, firstSetPin);
                intent.putExtra(EXTRA_PHONE_ACCOUNT_HANDLE, phoneAccountHandle);
                startActivity(intent);
            } else {
                finish();
            }
        } else {
            // After a failed first PIN, the greeting screen still opens if the server type is not
            // 0. Either way the error is shown and this screen finishes.
            if (firstSetPin && VoicemailUtils.getVvmServerType(this) != 0) {
                Intent intent = new Intent(ACTION_GRETTING);
                intent.putExtra(EXTRA_FIRST_SET_PIN, firstSetPin);
                intent.putExtra(EXTRA_PHONE_ACCOUNT_HANDLE, phoneAccountHandle);
                startActivity(intent);
            }
            String toastMsg = getResultMessage(result).toString();
            Toast.makeText(this, toastMsg, Toast.LENGTH_SHORT).show();
            finish();
        }
    }


    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.ok || id == R.id.new_user_ok) {
            if (firstSetPin) {
                // In first-set mode the old PIN is the last four digits of the line number. For
                // example, "12345678" gives "5678". A number shorter than four digits leaves the
                // old PIN empty, so the check below sends nothing.
                String phoneNumber = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
                // The number's last digits serve as the old PIN, so only its length is logged
                Logger.info(TAG,"phoneNumber length = " + (phoneNumber == null ? 0 : phoneNumber.length()));
                int wantedPos = phoneNumber.length() - 4;
                if (wantedPos < 0) {
                    Logger.warn(TAG, "phone number length less than 4!");
                    oldPinStr = "";
                } else {
                    oldPinStr = phoneNumber.substring(wantedPos);
                }
            } else {
                oldPinStr = Objects.requireNonNull(oldPinEdit.getText()).toString();
            }
            Editable newPinText = newPinEdit.getText();
            newPinStr = Objects.requireNonNull(newPinText).toString();
            // Only the lengths are logged, never the PIN values.
            Logger.info(TAG, "oldPinStr length = " + oldPinStr.length() + " newPinStr length = " + newPinStr.length());
            // If either PIN is empty, no request is sent and no progress dialog is shown.
            if (!TextUtils.isEmpty(oldPinStr) && !TextUtils.isEmpty(newPinStr)) {
                String oldPin = oldPinStr;
                String newPin = newPinStr;
                PinChangeRequest request = new PinChangeRequest();
                request.pinChanger = pinChanger;
                request.oldPin = oldPin;
                request.newPin = newPin;
                DialogHolder dialog = pinDialogHolder;
                // Dismiss any earlier dialog before the reference is replaced, so a repeated tap
                // leaves no dialog on screen that nothing can dismiss.
                if (dialog.progressDialog != null) {
                    dialog.progressDialog.dismiss();
                }
                dialog.progressDialog = ProgressDialog.show(this, "", getString(R.string.vm_change_pin_progress_message));
                changePinResultHandle.execute(request);
            }
       } else if (id == R.id.cancel) {
            finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This listener is on all three fields, so any edit recomputes whether OK is enabled. In
        // first-set mode the hidden old-PIN field is not checked.
        if(firstSetPin) {
            if (isPinTooShort(newPinEdit.getText().toString())
                    || !reEnterPinEdit.getText().toString().equals(newPinEdit.getText().toString())) {
                newUserOkButton.setEnabled(false);
            } else {
                newPinTip.setVisibility(View.GONE);
                reNewPinTip.setVisibility(View.GONE);
                newUserOkButton.setEnabled(true);
            }
        } else {
            if (TextUtils.isEmpty(oldPinEdit.getText().toString())
                    || isPinTooShort(newPinEdit.getText().toString())
                    || !reEnterPinEdit.getText().toString().equals(newPinEdit.getText().toString())) {
                okButton.setEnabled(false);
            } else {
                newPinTip.setVisibility(View.GONE);
                reNewPinTip.setVisibility(View.GONE);
                okButton.setEnabled(true);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public class NewPinWatcher implements TextWatcher {
        public NewPinWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The mismatch tip appears only once the confirm field has text, so typing the new PIN
            // alone does not flag a mismatch.
            if (isPinTooShort(s.toString())) {
                newPinTip.setVisibility(View.VISIBLE);
                newPinTip.setText(getString(R.string.vm_pin_length_too_short, minPinLength));
            } else {
                newPinTip.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(reEnterPinEdit.getText().toString())
                    && ! newPinEdit.getText().toString().equals(reEnterPinEdit.getText().toString())) {
                reNewPinTip.setVisibility(View.VISIBLE);
                reNewPinTip.setText(R.string.change_pin_confirm_pins_dont_match);
            } else {
                reNewPinTip.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    public class ReEnterPinWatcher implements TextWatcher {
        public ReEnterPinWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Unlike NewPinWatcher, any difference shows the tip here, including when this field
            // is cleared.
            if (!newPinEdit.getText().toString().equals(reEnterPinEdit.getText().toString())) {
                reNewPinTip.setVisibility(View.VISIBLE);
                reNewPinTip.setText(R.string.change_pin_confirm_pins_dont_match);
            } else {
                reNewPinTip.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
