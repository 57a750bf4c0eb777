/*
 * Builds the dialpad screen. Key buttons append to digitsField. Each text change is sent with the
 * number as message 1 to a handler on a background thread, and is passed on to the activity when
 * it implements OnDialpadQueryChangedListener. The dial layouts are tied to the first two
 * call-capable phone accounts: the active one dials, and a click on the other starts a short fade
 * and a listener that take part in switching. Calls from the note dialog and from
 * CallNumberRunnable end in placeCall, which refuses numbers matching a configured pattern, starts
 * an ACTION_CALL intent and clears the digits.
 */
package com.android.dialer.dialpadview;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.calllog.tips.CallUtils;
import app.calllog.tips.SpeedDialManager;
import com.android.dialer.dialpadview.oneplus.DialpadSlidingView;
import com.ixlalor.dialer.R;

import java.util.List;

import dialer.dialpad.helpers.CallWithNotePopup;
import dialer.dialpad.helpers.DialpadSecondaryLayoutListener;
import dialer.dialpad.helpers.DialpadSlidingListener;
import dialer.dialpad.helpers.NumberLookupHandler;
import dialer.dialpad.helpers.PhoneAccountDialThread;
import dialer.dialpad.helpers.SearchTextHandler;

/**
 * The dialpad: twelve keys write into the digits field, the region of the typed number shows below
 * it, and the two dial layouts (SIM 1, SIM 2) call the number with their account. The host activity
 * hears of each change of the digits (OnDialpadQueryChangedListener) and of a settled slide
 * (DialpadSlidingHost).
 */
public class OPDialerDialpadFragment extends Fragment implements View.OnClickListener {
    /**
     * The grid is filled in this order; index i holds the character at i.
     */
    private static final String KEYS = "123456789*0#";

    public EditText digitsField;
    public TextView regionalText;
    public DialpadSlidingView slidingView;
    public SharedPreferences preferences;
    public int firstDialLayoutId;
    public View dialLayoutOne;
    public View dialLayoutTwo;
    public View activeDialLayout;
    private List<PhoneAccountHandle> accounts;
    private HandlerThread lookupThread;
    private Handler lookupHandler;

    public interface DialpadSlidingHost {
        void onDialpadSlidingSettled();
    }

    public interface OnDialpadQueryChangedListener {
        void onDialpadQueryChanged(String query);
    }

    public interface AnimatedButton {
        View getButtonView();
    }

    /**
     * One instance is created per view and handed to the lookup handler together with the
     * SearchTextHandler.
     */
    public static class RegionalResult {
        public String number;
        public String regional;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.op_dialer_dialpad_fragment, container, false);
        Context context = view.getContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        slidingView = view.findViewById(R.id.sliding_container);
        slidingView.setOnDialpadSlidingListener(new DialpadSlidingListener(this));
        digitsField = view.findViewById(R.id.digits);
        regionalText = view.findViewById(R.id.dialpad_regional);
        GridLayout keys = view.findViewById(R.id.dialpad_keys);
        SpeedDialManager speedDial = new SpeedDialManager(getActivity());
        for (int i = 0; i < KEYS.length(); i++) {
            Button key = new Button(context);
            key.setText(String.valueOf(KEYS.charAt(i)));
            // Appending the label changes the text, which runs afterTextChanged and so starts a
            // lookup.
            key.setOnClickListener(v -> digitsField.append(((Button) v).getText()));
            // A long press on keys 2 to 9 dials that speed-dial slot (the slots the settings list).
            final int position = i + 1;
            // position is the 1-based grid index, which equals the digit for keys 2 to 9; for
            // example, index 4 holds "5" and gives position 5.
            if (position >= 2 && position <= 9) {
                // The boolean from dialSpeedDial becomes the long click's result, deciding whether
                // the press is consumed.
                key.setOnLongClickListener(v -> speedDial.dialSpeedDial(position, digitsField.getText().toString()));
            }
            keys.addView(key);
        }
        // The region lookup runs on its own looper, off the main thread. onDestroyView quits it.
        lookupThread = new HandlerThread("DialpadRegionLookup");
        lookupThread.start();
        lookupHandler = new NumberLookupHandler(this, lookupThread.getLooper(),
                new SearchTextHandler(this), new RegionalResult());
        digitsField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String number = s.toString();
                // Sent on every change, including one that empties the field.
                lookupHandler.obtainMessage(1, number).sendToTarget();
                // A null activity, or one that does not implement the listener, fails the
                // instanceof test and is skipped.
                if (getActivity() instanceof OnDialpadQueryChangedListener) {
                    ((OnDialpadQueryChangedListener) getActivity()).onDialpadQueryChanged(number);
                }
            }
        });
        View overflow = view.findViewById(R.id.dialpad_overflow);
        overflow.setOnClickListener(v -> {
            CallWithNotePopup popup = new CallWithNotePopup(this, context, v);
            popup.inflate(R.menu.dialpad_options);
            // Popup items go through the same handler as options menu items.
            popup.setOnMenuItemClickListener(this::onOptionsItemSelected);
            popup.show();
        });
        TelecomManager telecom = context.getSystemService(TelecomManager.class);
        // The account list is read once per view and is used later by activateDialLayout.
        accounts = telecom.getCallCapablePhoneAccounts();
        dialLayoutOne = view.findViewById(R.id.dial_layout_one);
        dialLayoutTwo = view.findViewById(R.id.dial_layout_two);
        // With fewer than two SIM accounts there is one dial layout, calling with the default one.
        if (accounts.size() < 2) {
            dialLayoutTwo.setVisibility(View.GONE);
            firstDialLayoutId = 1;
        } else {
            // With two or more accounts, the stored layout choice is used, defaulting to layout 1.
            firstDialLayoutId = preferences.getInt("last_secondary_dial_layout", 1);
        }
        // The inactive layout gets this fragment as its click listener, so tapping it runs onClick
        // and starts the switch.
        if (firstDialLayoutId == 1) {
            activateDialLayout(dialLayoutOne);
            dialLayoutTwo.setOnClickListener(this);
            activeDialLayout = dialLayoutOne;
        } else {
            activateDialLayout(dialLayoutTwo);
            dialLayoutOne.setOnClickListener(this);
            activeDialLayout = dialLayoutTwo;
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Quitting the looper ends the lookup thread, and messages still queued are dropped.
        lookupThread.quit();
    }

    /** The layout dials with its SIM's account when clicked. */
    public void activateDialLayout(View layout) {
        dialLayoutOne.setActivated(layout == dialLayoutOne);
        dialLayoutTwo.setActivated(layout == dialLayoutTwo);
        // Layout one dials with account 0 and layout two with account 1. With fewer than two
        // accounts the handle is null, and placeCall then adds no account extra.
        final PhoneAccountHandle handle = accounts.size() < 2 ? null
                : accounts.get(layout == dialLayoutOne ? 0 : 1);
        // This replaces the layout's previous listener, including the onClick switch listener.
        layout.setOnClickListener(v -> {
            String number = digitsField.getText().toString();
            if (!TextUtils.isEmpty(number)) {
                // The call is started from a separate thread that is given this fragment, the
                // number and the handle.
                new PhoneAccountDialThread(this, number, handle).start();
            } else {
                onDialWithoutDigits();
            }
        });
    }

    /** A click on the other dial layout makes it the active one. */
    @Override
    public void onClick(View v) {
        // The tapped layout is recorded as 1 or 2 before the fade starts, so the animator's
        // listener can read firstDialLayoutId.
        firstDialLayoutId = v == dialLayoutOne ? 1 : 2;
        // The tapped layout fades from half to full opacity over 150 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, View.ALPHA, 0.5f, 1f).setDuration(150);
        animator.addListener(new DialpadSecondaryLayoutListener(this));
        animator.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_2s_pause) {
            // A comma is the dial string's pause character and a semicolon its wait character.
            digitsField.append(",");
        } else if (id == R.id.menu_add_wait) {
            digitsField.append(";");
        } else if (id == R.id.menu_call_with_note) {
            final EditText note = new EditText(getActivity());
            new AlertDialog.Builder(getActivity()).setTitle(R.string.call_with_a_note).setView(note)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(R.string.call_with_a_note, (d, w) -> {
                        Bundle extras = new Bundle();
                        extras.putString(TelecomManager.EXTRA_CALL_SUBJECT, note.getText().toString());
                        // The typed text is normalized first. The note goes in as the call subject
                        // within the outgoing call extras, and no account handle is given.
                        placeCall(lookupNumber(this, digitsField.getText().toString()), null, extras);
                    }).show();
        } else {
            // Returning false for other items leaves them to default handling.
            return false;
        }
        return true;
    }

    /** Pause, wait and call with a note need digits. */
    public static boolean shouldDisableMenuItems(OPDialerDialpadFragment fragment) {
        // A missing digits field, before the view exists, counts as no digits.
        return fragment.digitsField == null || TextUtils.isEmpty(fragment.digitsField.getText());
    }

    public static void prepareOverflowMenu(OPDialerDialpadFragment fragment, Menu menu) {
        boolean enabled = !shouldDisableMenuItems(fragment);
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setEnabled(enabled);
        }
    }

    /** The number to dial: keypad letters become digits, separators go. */
    public static String lookupNumber(OPDialerDialpadFragment fragment, String number) {
        // Letters are turned into keypad digits before separators are removed; for example,
        // "1-800-FLOWERS" becomes "18003569377".
        return PhoneNumberUtils.stripSeparators(PhoneNumberUtils.convertKeypadLettersToDigits(number));
    }

    public final void placeCall(String number, PhoneAccountHandle handle, Bundle extras) {
        Activity activity = getActivity();
        // The pattern comes from a string resource; when it is empty the check is skipped. matches
        // needs the whole number to fit the pattern.
        String prohibited = getString(R.string.config_prohibited_phone_number_regexp);
        if (!TextUtils.isEmpty(prohibited) && number.matches(prohibited)) {
            MessageDialogFragment.newInstance(R.string.dialog_phone_call_prohibited_message)
                    .show(getFragmentManager(), "phone_prohibited_dialog");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null));
        if (handle != null) {
            intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, handle);
        }
        if (extras != null) {
            intent.putExtra(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS, extras);
        }
        CallUtils.placeCall(activity, intent);
        // The digits are cleared only after the call intent was handed off, not when the number
        // was refused.
        digitsField.setText("");
    }

    public class CallNumberRunnable implements Runnable {
        private final String typed;
        private final String number;
        private final PhoneAccountHandle handle;

        public CallNumberRunnable(String typed, String number, PhoneAccountHandle handle) {
            this.typed = typed;
            this.number = number;
            this.handle = handle;
        }

        @Override
        public void run() {
            // isAdded guards a run that comes after the fragment has left its activity; an empty
            // number places no call.
            if (isAdded() && !TextUtils.isEmpty(number)) {
                placeCall(number, handle, null);
            }
        }
    }

    /** A dialog with one message and an OK button. */
    public static class MessageDialogFragment extends DialogFragment {
        public static MessageDialogFragment newInstance(int messageId) {
            MessageDialogFragment fragment = new MessageDialogFragment();
            Bundle args = new Bundle();
            args.putInt("message", messageId);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The message id is read from the arguments, so a recreated dialog shows the same
            // text.
            return new AlertDialog.Builder(getActivity())
                    .setMessage(requireArguments().getInt("message"))
                    .setPositiveButton(android.R.string.ok, null).create();
        }
    }

    /** The dial layout was pressed with no digits typed: this dialpad then does nothing. */
    public void onDialWithoutDigits() {
    }
}
