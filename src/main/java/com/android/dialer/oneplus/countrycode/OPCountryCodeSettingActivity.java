package com.android.dialer.oneplus.countrycode;

import app.countrycode.CountryCodeAdapter;
import app.countrycode.CountryCodeInfo;
import app.countrycode.CountryCodeSuggestReceiver;
import app.dialer.listener.ToolbarBaseActivity;
import app.dialer.util.PhoneNumberUtil;

import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.ListView;

import com.ixlalor.dialer.R;

import java.util.ArrayList;

/**
 * The country list that CountryCodeFragment's choice row opens: the recently used countries
 * (op_extra_country_code_used) first, then every country. A pick is stored through
 * CountryCodeSuggestReceiver.setCountryCode, where the settings screen's summary reads it.
 */
public class OPCountryCodeSettingActivity extends ToolbarBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.op_countrycode_setting_activity);
        final ArrayList<CountryCodeInfo> items = new ArrayList<>();
        String codes = Settings.System.getString(getContentResolver(), "op_extra_country_code_used");
        if (!TextUtils.isEmpty(codes)) {
            for (String code : codes.split("#")) {
                CountryCodeInfo usedItem = CountryCodeInfo.parseCountryCode(code);
                if (usedItem != null) {
                    items.add(usedItem);
                }
            }
        }
        items.addAll(PhoneNumberUtil.getCountryList(this));
        ListView list = findViewById(android.R.id.list);
        list.setAdapter(new CountryCodeAdapter(this, items));
        list.setOnItemClickListener((parent, view, position, id) -> {
            new CountryCodeSuggestReceiver().setCountryCode(this, items.get(position));
            finish();
        });
    }
}
