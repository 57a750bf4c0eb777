/*
 * Lets the user view and edit the default dialing country and, where the carrier supports USV
 * mode, the country's calling code, international (IDD) and national (NDD) prefixes, national
 * number length and area code. The activity only hosts the fragment, which keeps these values in
 * system settings and shows them as preference summaries. In USV mode, detectCountryFromSim turns
 * the stored "name;code" country into libphonenumber metadata and the SIM's own line number,
 * writes the derived values, and refreshes the summaries. A content observer and a suggest-mode
 * receiver are registered in onCreate and unregistered in onDestroy; edit dialogs write single
 * values back by matching their title.
 */
package com.android.dialer.oneplus.countrycode;

import app.core.feature.reflect.MethodInvoker;
import app.countrycode.CountryCodeInfo;
import app.countrycode.CountryCodeSuggestReceiver;
import app.dialer.core.log.DebugLog;
import app.dialer.listener.EmptyPreferenceFragment;
import app.dialer.listener.ToolbarBaseActivity;
import app.dialer.util.PhoneNumberUtil;
import app.dialer.util.text.StringUtils2;
import app.res.drawable3.util.CarrierUtils;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreference;

import com.ixlalor.dialer.R;

import androidx.appcompat.app.AlertDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Host activity whose only job is to put a fresh CountryCodeFragment on screen each time it is
 * created.
 */
public class OPCountryCodeSettings extends ToolbarBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment(new CountryCodeFragment());
    }

    /**
     * Settings screen for the default country, dialing prefixes, number length and area code.
     * These are stored in system settings through PhoneNumberUtil.putSystemString.
     */
    public static final class CountryCodeFragment extends EmptyPreferenceFragment implements Preference.OnPreferenceChangeListener {
        private static final String TAG = "CountryCodeSettings";
        /**
         * Opens the separate country picker activity; its summary shows the stored country as
         * "name  code", plus the fallback suffix when the country is only suggested.
         */
        public Preference choicePreference;
        public Preference defaultCountryCodePreference;
        public Preference iddPrefixPreference;
        public Preference nddPrefixPreference;
        public Preference nationalNumberLengthPreference;
        public Preference cityCodePreference;
        public PreferenceCategory setDetailsCategory;
        public PreferenceCategory resetDetailsCategory;

        /**
         * Set from getActivity in onCreate; the observer and every helper below read settings
         * through it, so none of them may run before onCreate.
         */
        public Context context = null;
        public com.google.i18n.phonenumbers.PhoneNumberUtil phoneNumberUtil;

        /**
         * Always reset to 0 before use, so only the first SIM slot is ever consulted.
         */
        public int simSlotIndex;
        public AlertDialog dialog = null;
        public SwitchPreference autoSwitchPreference;
        /**
         * Kept non-null while registered; the null check in onCreate prevents a second
         * registration and onDestroy clears it so it is unregistered once.
         */
        public CountryCodeSuggestReceiver suggestModeReceiver = null;

        /**
         * Callbacks are posted to a Handler created when the fragment object is constructed, since
         * field initializers run then.
         */
        public ContentObserver countryCodeObserver = new ContentObserver(new Handler()) {

            @Override
            public void onChange(boolean selfChange) {
                // In USV mode a newly chosen country is re-derived at once, so the IDD, NDD,
                // length and area code follow the picker's choice.
                if (CarrierUtils.isFeatureSupported("OP_FEATURE_USV_MODE")) {
                    detectCountryFromSim();
                }
                // Only the suggested case is relabelled here; otherwise the summary is rebuilt in
                // onResume after the picker activity returns.
                if (!isCountryCodeSuggested(context)) {
                    return;
                }
                String suffix = context.getString(R.string.assisted_dialing_setting_cc_default_summary_fallback);
                String summary = buildCountryCodeSummary();
                if (TextUtils.isEmpty(summary)) {
                    choicePreference.setSummary(suffix);
                } else {
                    // For a stored "United States;+1" this yields "United States  +1 (<fallback
                    // text>)", with two spaces from buildCountryCodeSummary.
                    choicePreference.setSummary(summary + " (" + suffix + ")");
                }
            }
        };

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            context = getActivity();
            addPreferencesFromResource(R.xml.op_countrycode_settings);
            choicePreference = findPreference("op_default_country_code_choice");
            // The picker is started by explicit component name inside this app's own package;
            // returning true marks the click as handled.
            choicePreference.setOnPreferenceClickListener(pref -> {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(context.getPackageName(),
                    "com.android.dialer.oneplus.countrycode.OPCountryCodeSettingActivity"));
                startActivity(intent);
                return true;
            });
            autoSwitchPreference = (SwitchPreference) (findPreference("op_country_code_auto_switch"));
            autoSwitchPreference.setOnPreferenceChangeListener(this);
            // The switch shows the flag held by CountryCodeSuggestReceiver rather than a value
            // saved by the preference itself.
            autoSwitchPreference.setChecked(CountryCodeSuggestReceiver.isAutoCountryCodeEnabled());
            defaultCountryCodePreference = findPreference("op_default_country_code");
            iddPrefixPreference = findPreference("op_default_idd_prefix");
            nddPrefixPreference = findPreference("op_default_ndd_prefix");
            cityCodePreference = findPreference("op_default_city_or_area_code");
            nationalNumberLengthPreference = findPreference("op_default_national_number_length");
            if (getPreferenceManager() != null) {
                findPreference("reset_default_values");
            }
            setDetailsCategory = (PreferenceCategory) (findPreference("op_default_set_details"));
            resetDetailsCategory = (PreferenceCategory) (findPreference("op_default_reset_details"));

            // The reference-country title is set only in USV mode. Otherwise both detail
            // categories are removed from the screen.
            if (CarrierUtils.isFeatureSupported("OP_FEATURE_USV_MODE")) {
                choicePreference.setTitle(getResources().getString(R.string.reference_country));
            } else {
                getPreferenceScreen().removePreference(setDetailsCategory);
                getPreferenceScreen().removePreference(resetDetailsCategory);
            }
            // The observer watches only op_default_country_code, the "name;code" pair written by
            // the picker and by resetToDefaultCountry, and also hears changes to descendant URIs.
            context.getContentResolver().registerContentObserver(Settings.System.getUriFor("op_default_country_code"), true, countryCodeObserver);
            if (suggestModeReceiver == null) {
                suggestModeReceiver = new CountryCodeSuggestReceiver();
                context.registerReceiver(suggestModeReceiver, new IntentFilter("oneplus.intent.action.suggest_mode_change"));
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (countryCodeObserver != null) {
                context.getContentResolver().unregisterContentObserver(countryCodeObserver);
            }
            if (suggestModeReceiver != null) {
                context.unregisterReceiver(suggestModeReceiver);
                suggestModeReceiver = null;
            }
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            if (item.getItemId() == android.R.id.home) {
                getActivity().finish();
                return true;
            }
            return super.onOptionsItemSelected(item);
        }

        @Override
        public boolean onPreferenceChange(Preference pref, Object newValue) {
            boolean bVal_;
            if ("op_country_code_auto_switch".equals(pref.getKey())) {
                // Boolean.valueOf on a String is true only for "true", ignoring case, so any other
                // value turns the feature off.
                bVal_ = Boolean.valueOf(newValue.toString());
                Log.i(TAG, StringUtils2.newBuilder("").append(autoSwitchPreference.isChecked()).append("  ").append(bVal_)
                        .append("  ").append(isCountryCodeSuggested(context)).toString());
                // Turning the switch on while the country is still a suggestion sends the same
                // action this fragment's own receiver listens for.
                if (bVal_ && isCountryCodeSuggested(context)) {
                    Intent intent = new Intent("oneplus.intent.action.suggest_mode_change");
                    context.sendBroadcast(intent);
                }
                // Whether the switch keeps its new state depends on the result of storing the
                // flag.
                return CountryCodeSuggestReceiver.setAutoCountryCodeEnabled(bVal_);
            }
            return false;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Recomputed on every resume so a country chosen in the picker appears right away;
            // when not suggested a null summary clears the text.
            String summary = buildCountryCodeSummary();
            if (isCountryCodeSuggested(context)) {
                String suffix = getString(R.string.assisted_dialing_setting_cc_default_summary_fallback);
                if (TextUtils.isEmpty(summary)) {
                    choicePreference.setSummary(suffix);
                } else {
                    choicePreference.setSummary(summary + " (" + suffix + ")");
                }
            } else {
                choicePreference.setSummary(summary);
            }
            // Detail summaries exist only in USV mode, because otherwise onCreate removed both
            // detail categories.
            if (CarrierUtils.isFeatureSupported("OP_FEATURE_USV_MODE")) {
                refreshPreferenceSummaries();
            }
        }

        @Override
        public boolean onPreferenceTreeClick(Preference preference) {
            String key = preference.getKey();
            int c = -1;
            switch (key) {
                case "op_default_country_code":
                c = 0;
                break;
                case "op_default_idd_prefix":
                c = 1;
                break;
                case "op_default_ndd_prefix":
                c = 2;
                break;
                case "op_default_city_or_area_code":
                c = 3;
                break;
                case "op_default_national_number_length":
                c = 4;
                break;
                case "reset_default_values":
                c = 5;
                break;
                default:
                break;
            }
            switch (c) {
                case 0:
                showEditDialog(getResources().getString(R.string.op_default_country_code), defaultCountryCodePreference);
                break;
                case 1:
                showEditDialog(getResources().getString(R.string.op_default_idd_prefix), iddPrefixPreference);
                break;
                case 2:
                showEditDialog(getResources().getString(R.string.op_default_ndd_prefix), nddPrefixPreference);
                break;
                case 3:
                showEditDialog(getResources().getString(R.string.op_default_city_code), cityCodePreference);
                break;
                case 4:
                showEditDialog(getResources().getString(R.string.op_default_national_number_length), nationalNumberLengthPreference);
                break;
                case 5:
                resetToDefaultCountry();
                break;
                default:
                Log.d("OnClickEvent", "default");
                break;
            }
            // Returning false lets the framework go on with its default click handling after the
            // dialog or reset starts.
            return false;
        }

        /**
         * Accepts only a value with exactly one ';'. "United States;+1" gives "United States  +1",
         * while "A;B;C", an empty value or an unset value gives null.
         */
        public final String buildCountryCodeSummary() {
            String storedValue = Settings.System.getString(context.getContentResolver(), "op_default_country_code");
            if (!TextUtils.isEmpty(storedValue)) {
                String[] parts = storedValue.split(";");
                if (parts.length == 2) {
                    return parts[0] + "  " + parts[1];
                }
            }
            return null;
        }

        public final boolean isCountryCodeSuggested(Context context) {
            // An unset flag reads as 1, so the country counts as suggested until something stores
            // another value.
            return Settings.System.getInt(context.getContentResolver(), "op_country_code_is_suggested", 1) == 1;
        }

        public final void resetToDefaultCountry() {
            // The fixed pair matches the format parsed by buildCountryCodeSummary and
            // detectCountryFromSim, so the derivation below runs for calling code 1.
            PhoneNumberUtil.putSystemString("op_default_country_code", "United States;+1");
            choicePreference.setSummary(getResources().getString(R.string.default_country_usa));
            detectCountryFromSim();
            refreshPreferenceSummaries();
        }

        /**
         * Copies the five derived values into their summaries. Empty or unset values leave the
         * previous summary as it was, because setSummaryTrimmed skips them.
         */
        public final void refreshPreferenceSummaries() {
            setSummaryTrimmed(Settings.System.getString(context.getContentResolver(), "op_country_code"), defaultCountryCodePreference);
            setSummaryTrimmed(Settings.System.getString(context.getContentResolver(), "op_country_idd"), iddPrefixPreference);
            setSummaryTrimmed(Settings.System.getString(context.getContentResolver(), "op_country_ndd"), nddPrefixPreference);
            setSummaryTrimmed(Settings.System.getString(context.getContentResolver(), "op_national_number_length"), nationalNumberLengthPreference);
            setSummaryTrimmed(Settings.System.getString(context.getContentResolver(), "op_city_code"), cityCodePreference);
            // In USV mode a missing calling code falls back to the fixed default country. That
            // fallback derives the values again and then comes back here.
            if (CarrierUtils.isFeatureSupported("OP_FEATURE_USV_MODE") &&
                TextUtils.isEmpty(Settings.System.getString(context.getContentResolver(), "op_country_code"))) {
                resetToDefaultCountry();
            }
        }

        public final void detectCountryFromSim() {
            // Parses the stored "name;code" pair, looks up region metadata, reads the SIM's own
            // number for the area code, then stores all derived values and refreshes the
            // summaries.
            phoneNumberUtil = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
            com.google.i18n.phonenumbers.Phonemetadata.PhoneMetadata metadata = null;
            int currentCountryCode = -1;
            String countryKey = Settings.System.getString(context.getContentResolver(), "op_default_country_code");
            CountryCodeInfo countryInfo = null;
            if (!TextUtils.isEmpty(countryKey)) {
                String[] parts = countryKey.split(";");
                if (parts.length == 2) {
                    countryInfo = new CountryCodeInfo();
                    countryInfo.localEn = parts[0];
                    countryInfo.countryCode = parts[1];
                }
            }
            String regionCode = "";
            if (countryInfo != null) {
                String code = countryInfo.countryCode;
                DebugLog.info(TAG, "countryCode : " + code);
                // Integer.parseInt accepts a leading '+', so "+1" becomes 1; a code part that is
                // not a number throws here, before the try block.
                currentCountryCode = Integer.parseInt(code);
                DebugLog.info(TAG, "currentCountryCode : " + currentCountryCode);
                // libphonenumber returns its unknown-region code "ZZ" for calling codes it does
                // not know, and no metadata is found for that region.
                regionCode = phoneNumberUtil.getRegionCodeForCountryCode(currentCountryCode);
                DebugLog.info(TAG, "getRegionCodeForCountryCode - regionCode : " + regionCode);
                try {
                    // The region metadata lookup is not public, so it is reached by reflection.
                    Method getMetadata = phoneNumberUtil.getClass().getDeclaredMethod("getMetadataForRegion", String.class);
                    getMetadata.setAccessible(true);
                    metadata = (com.google.i18n.phonenumbers.Phonemetadata.PhoneMetadata) getMetadata.invoke(phoneNumberUtil, regionCode);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                DebugLog.info(TAG, "Country info not found");
            }
            // Without metadata nothing is written and no summary changes; this covers a missing or
            // malformed stored pair and any failure of the reflective lookup.
            if (metadata == null) {
                DebugLog.info(TAG, StringUtils2.newBuilder("Invalid or missing region code (")
                        .append(regionCode == null ? "null" : regionCode)
                        .append(") provided.").toString());
                return;
            }
            String nationalPrefix = metadata.getNationalPrefix();
            DebugLog.info(TAG, "nationalPrefix: " + nationalPrefix);
            String internationalPrefix = metadata.getInternationalPrefix();
            DebugLog.info(TAG, "internationalPrefix: " + internationalPrefix);
            simSlotIndex = 0;
            // Area-code detection needs an active subscription in slot 0; without one the area
            // code is left as it was, but the other values are still stored.
            SubscriptionInfo sir = SubscriptionManager.from(context).getActiveSubscriptionInfoForSimSlotIndex(simSlotIndex);
            if (sir != null) {
                try {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
                    int subscriptionId = sir.getSubscriptionId();
                    // getLine1Number with a subscription id is called by reflection through
                    // MethodInvoker, not directly on TelephonyManager.
                    Method getLine1 = MethodInvoker.getMethod(TelephonyManager.class, "getLine1Number", int.class);
                    String line1Number = (String) MethodInvoker.invoke(getLine1, tm, Integer.valueOf(subscriptionId));
                    DebugLog.info(TAG, "rawNumber : " + line1Number);
                    // An empty line number becomes "0" so that parse has some input; parsing such
                    // a number can still fail, which ends in the catch below.
                    String formatted = TextUtils.isEmpty(line1Number) ?
                        "0" : PhoneNumberUtils.formatNumber(line1Number);
                    DebugLog.info(TAG, "rawNumber : " + formatted);
                    // regionCode serves as the default region, so a number without a '+' prefix is
                    // read as a national number of the chosen country.
                    com.google.i18n.phonenumbers.Phonenumber.PhoneNumber numberProto = phoneNumberUtil.parse(formatted, regionCode);
                    String nationalNumStr = phoneNumberUtil.getNationalSignificantNumber(numberProto);
                    DebugLog.info(TAG, "nationalSignificantNumber : " + nationalNumStr);
                    String areaCodeStr = "";
                    // Split the national number into area code and subscriber number.
                    int prefixLength = phoneNumberUtil.getLengthOfGeographicalAreaCode(numberProto);
                    if (prefixLength > 0) {
                        areaCodeStr = nationalNumStr.substring(0, prefixLength);
                        nationalNumStr = nationalNumStr.substring(prefixLength);
                    }
                    DebugLog.info(TAG, "areaCode: " + areaCodeStr);
                    DebugLog.info(TAG, "subscriberNumber: " + nationalNumStr);
                    cityCodePreference.setSummary(areaCodeStr);
                    // Only the area code is stored; the subscriber part is used just for logging.
                    PhoneNumberUtil.putSystemString("op_city_code", String.valueOf(areaCodeStr));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Takes the first entry of the region's possible-lengths list as the single stored
            // length; an empty list would throw here, outside any try.
            int nationalNumberLength = metadata.getGeneralDesc().getPossibleLengthList().get(0);
            DebugLog.info(TAG, "possibleLength: " + nationalNumberLength);
            // Stored as bare digits, so "+1" is saved as "1", unlike the "+1" kept inside
            // op_default_country_code.
            PhoneNumberUtil.putSystemString("op_country_code", String.valueOf(currentCountryCode));
            PhoneNumberUtil.putSystemString("op_country_idd", internationalPrefix);
            PhoneNumberUtil.putSystemString("op_country_ndd", nationalPrefix);
            PhoneNumberUtil.putSystemString("op_national_number_length", String.valueOf(nationalNumberLength));
            refreshPreferenceSummaries();
        }

        /**
         * The title is also the key for saveCountryPreferenceValue, so it must equal one of
         * the resource strings matched there. Any other title is saved as op_city_code.
         */
        public final void showEditDialog(final String title, final Preference preference) {
            // Builds a one-field numeric dialog; the OK handler writes the typed text to the
            // summary and to the setting chosen by the title.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = LayoutInflater.from(builder.getContext());
            View view = inflater.inflate(R.layout.alert_dialog_text_entry, null);
            final EditText editText = (EditText) view.findViewById(R.id.op_edit_text);
            builder.setTitle(title);
            builder.setView(view);
            // The field starts with the current summary, so the preference must already have a
            // non-null summary.
            editText.setText(preference.getSummary().toString());
            // A numeric keypad is shown for every field.
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            editText.requestFocus();
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The value is saved exactly as typed, without trimming; surrounding spaces
                    // only pass when other characters make the OK button active.
                    String value = editText.getText().toString();
                    preference.setSummary(value);
                    saveCountryPreferenceValue(title, value);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // The OK state is first set on show, because the dialog's buttons are only
                    // available once it is shown; after that each edit updates it.
                    updateOkButtonState(alertDialog, editText);
                }
            });
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Checked after every change, so clearing the field disables OK at once.
                    updateOkButtonState(alertDialog, editText);
                }
            });
            // The keyboard opens with the dialog.
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            alertDialog.show();
        }

        public final void updateOkButtonState(AlertDialog dialog, EditText editText) {
            // Whitespace-only input disables OK.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!TextUtils.isEmpty(editText.getText().toString().trim()));
        }

        public void saveCountryPreferenceValue(String title, String value) {
            // The keys are matched against localized resource strings. The city code title is not
            // listed, so it reaches the final branch, which saves to op_city_code.
            if (title.equals(getResources().getString(R.string.op_default_country_code))) {
                PhoneNumberUtil.putSystemString("op_country_code", value);
            } else if (title.equals(getResources().getString(R.string.op_default_idd_prefix))) {
                PhoneNumberUtil.putSystemString("op_country_idd", value);
            } else if (title.equals(getResources().getString(R.string.op_default_ndd_prefix))) {
                PhoneNumberUtil.putSystemString("op_country_ndd", value);
            } else if (title.equals(getResources().getString(R.string.op_default_national_number_length))) {
                PhoneNumberUtil.putSystemString("op_national_number_length", value);
            } else {
                PhoneNumberUtil.putSystemString("op_city_code", value);
            }
        }

        /**
         * Keeps the text before the first '('. For example, "00 (international)" becomes "00 "
         * with its trailing space. Empty or null input changes nothing.
         */
        public final void setSummaryTrimmed(String summary, Preference preference) {
            if (!TextUtils.isEmpty(summary)) {
                if (summary.contains("(")) {
                    int index = summary.indexOf("(");
                    if (index != -1) {
                        summary = summary.substring(0, index);
                    }
                }
                preference.setSummary(summary);
            }
        }
    }
}
