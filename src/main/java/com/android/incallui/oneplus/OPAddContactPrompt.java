/*
 * Shows a dialog, in its own activity, offering to save a caller's number as a new contact.
 * showAddContactPromptIfNeeded checks the feature setting, the call and the device setup state,
 * then runs an asynchronous contact lookup. If the lookup reports a name, it starts this activity
 * with the name and number as extras. The dialog is rebuilt for each delivered intent. OK opens
 * the system insert-contact screen with those values, the checkbox turns the feature off, and
 * dismissing the dialog finishes the activity.
 */
package com.android.incallui.oneplus;

import app.res.drawable3.util.CarrierUtils;
import app.dialer.cache.DialerDataCache;
import app.dialer.listener.DialerSettingsFragment;
import app.incall.CallList;
import app.dialer.incall.call.Call2;
import app.dialer.util.text.StringUtils2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixlalor.dialer.R;

public class OPAddContactPrompt extends Activity {
    public AlertDialog alertDialog = null;

    public static void startAddContactPrompt(String name, String number, Context context) {
        try {
            Intent intent = new Intent(context, OPAddContactPrompt.class);
            // NEW_TASK is needed because the caller may pass a non-activity context; CLEAR_TASK
            // clears any existing task for this activity before it starts.
            intent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            intent.putExtra("extra_number", number);
            intent.putExtra("extra_name", name);

            context.startActivity(intent);
        } catch (Exception e) {
            // A failure to start the prompt is printed and otherwise ignored, so the call flow
            // continues.
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = getIntent();

        showPrompt(intent);
    }

    @Override
    public void onDestroy() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        showPrompt(intent);
    }

    public final void showPrompt(Intent intent) {
        if (alertDialog != null && alertDialog.isShowing()) {
            // The dismiss listener is removed first so that replacing an old dialog does not
            // finish the activity that is about to show the new one.
            alertDialog.setOnDismissListener(null);
            alertDialog.dismiss();
        }

        if (intent == null) {
            finish();
            return;
        }

        String number = intent.getStringExtra("extra_number");
        String name = intent.getStringExtra("extra_name");
        boolean showNameNumber = false;

        // The name is shown beside the number only when it is non-empty and CarrierUtils does not
        // judge it equal to the number; otherwise the number is shown alone.
        if (!TextUtils.isEmpty(name) && !CarrierUtils.isEqual(name, number, true)) {
            showNameNumber = true;
        }

        final String finalName = name;
        String showText = showNameNumber ? StringUtils2.join(name, " ", number) : number;

        String content = getString(R.string.op_add_number_contact, showText);

        int startIndex = content.indexOf(showText);

        SpannableStringBuilder style = new SpannableStringBuilder(content);
        // The shown text is bolded inside the formatted message. Nothing is bolded if the text is
        // not found (-1) or starts at index 0.
        if (startIndex > 0) {
            style.setSpan(new StyleSpan(Typeface.BOLD), startIndex, showText.length() + startIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        final View view = LayoutInflater.from(this)
                .inflate(R.layout.op_add_contact_prompt, null);

        TextView titleView = (TextView) view.findViewById(com.karumi.dexter.R.id.title);
        titleView.setText(style);

        final CheckBox checkBox = (CheckBox) view.findViewById(com.karumi.dexter.R.id.checkbox);

        checkBox.setChecked(false);

        // The setting is the inverse of the box: checking it disables the prompt, and unchecking
        // it enables the prompt again.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> DialerSettingsFragment.setAddToContactEnabled(this, !isChecked));

        final boolean finalShowNameNumber = showNameNumber;
        final String finalNumber = number;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setView(view);

        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(
                android.R.string.ok,
                (dialog, which) -> {
                    Intent intent1 = new Intent(ContactsContract.Intents.Insert.ACTION);
                    intent1.setType(ContactsContract.Contacts.CONTENT_TYPE);

                    // The name is only put in the new contact when it was shown, so a name equal
                    // to the number is not saved as the contact name.
                    if (finalShowNameNumber) {
                        intent1.putExtra(ContactsContract.Intents.Insert.NAME, finalName);
                    }
                    intent1.putExtra(ContactsContract.Intents.Insert.PHONE, finalNumber);

                    try {
                        startActivity(intent1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

        DialogInterface.OnDismissListener onDismiss =
            dialog -> {
                // Dismissal by the user finishes the activity. It is skipped while already
                // finishing, as when onDestroy dismisses the dialog.
                if (!isFinishing()) {
                    alertDialog = null;
                    finish();
                }
            };

        builder.setOnDismissListener(onDismiss);
        alertDialog = builder.create();
        alertDialog.show();
    }

    public static void showAddContactPromptIfNeeded(final Context context, Call2 mCall) {
        // Both settings default to 0, so a missing value counts as not provisioned or setup not
        // complete, and no prompt is shown.
        boolean provisioned = Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.DEVICE_PROVISIONED, 0) == 1;
        boolean completeSetup = Settings.Secure.getInt(context.getContentResolver(),
                "user_setup_complete", 0) == 1;
        if (!DialerSettingsFragment.isAddToContactEnabled(context)
                || mCall.isHidden
                || !DialerDataCache.isUstOrUss
                || !provisioned || !completeSetup) {
            return;
        }

        // The lookup reports through a callback, so the prompt starts later from the captured
        // context and call, not within this method.
        CallList.getInstance(context)
                .findInfo(mCall, mCall.isIncoming, new CallList.CallListListener() {
                    @Override
                    public void onContactInfoComplete(String callId,
                                                     CallList.ContactInfo contactInfo) {
                        // Prompts only when the lookup named the caller, and only when the call has
                        // a non-empty number.
                        if (contactInfo.hasName) {
                            String showNumber = mCall.getNumber();
                            String showName = mCall.getName();


                            if (TextUtils.isEmpty(showNumber)) {
                                return;
                            }

                            OPAddContactPrompt.startAddContactPrompt(showName, showNumber, context);
                        }
                    }

                });
    }
}
