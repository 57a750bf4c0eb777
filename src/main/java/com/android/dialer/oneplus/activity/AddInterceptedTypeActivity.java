/*
 * Lists yellow-page tag types that the user can add to the intercept list, and saves the picks on
 * back. onCreate loads all used flags and drops type 0 and any type already intercepted. It binds
 * the rest to an InterceptedTypeAdapter in a multi-choice ListView. onBackPressed, also reached
 * from the home menu item, reads adapter.selectedTypes and passes them to
 * OPYuloreUtil.addSpecifiedInterceptType when there are any.
 */
package com.android.dialer.oneplus.activity;

import app.dialer.core.log.DebugLog;
import app.dialer.calllog.InterceptedTypeAdapter;
import app.dialer.listener.BackPressClickListener;
import app.dialer.listener.InterceptedTypeItemClickListener;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.android.material.appbar.Appbar;
import com.ixlalor.dialer.R;
import com.ixlalor.superyellowpage.OPYellowPageFlag;
import com.ixlalor.superyellowpage.OPYuloreUtil;

import java.util.Iterator;
import java.util.List;

public class AddInterceptedTypeActivity extends ListActivity {

    public InterceptedTypeAdapter adapter;

    public ListView listView;


    @Override
    public void onBackPressed() {

        // Nothing is written when no type was chosen, so backing out without a pick leaves the
        // stored intercept types as they were.
        List<Integer> selectedTypes = adapter.selectedTypes;
        if (selectedTypes.size() > 0) {
            OPYuloreUtil.addSpecifiedInterceptType(this, selectedTypes);
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.i("AddInterceptedTypeActivity", "onCreate");
        setContentView(R.layout.add_intercepted_type_activity);

        // Initialised before the flag list and the intercepted list are queried below.
        OPYuloreUtil.init(this);

        Appbar appbar = findViewById(com.karumi.dexter.R.id.action_bar);
        appbar.setTitle(getTitle());
        appbar.setDisplayHomeAsUpEnabled(true);
        appbar.setNavigationOnClickListener(new BackPressClickListener(this));

        DebugLog.i("AddInterceptedTypeActivity", "getUnselectedYellowPageFlagList");
        List<OPYellowPageFlag> flagList = OPYuloreUtil.getUsedAllFlags(this);
        List<Integer> interceptedTypeList = OPYuloreUtil.getInterceptedTypeList(this, false);

        if (flagList != null && flagList.size() > 0) {
            DebugLog.i("AddInterceptedTypeActivity", "before size = " + flagList.size());
            // The contains check runs only when the intercepted list has entries, which also keeps
            // a null list from being dereferenced. Example: flags of types 0, 2 and 5 with
            // intercepted [5] leave only type 2.
            boolean needToDelete = interceptedTypeList != null && interceptedTypeList.size() > 0;
            // Removal goes through the iterator so the list can shrink while it is being walked.
            Iterator<OPYellowPageFlag> iterator = flagList.iterator();
            while (iterator.hasNext()) {
                OPYellowPageFlag flag = iterator.next();
                if (flag.getType() == 0 || (needToDelete && interceptedTypeList.contains(flag.getType()))) {
                    iterator.remove();
                }
            }
            DebugLog.i("AddInterceptedTypeActivity", "after size = " + flagList.size());
        }
        // A null or empty flagList reaches the adapter without filtering.
        adapter = new InterceptedTypeAdapter(this, flagList);
        listView = (ListView) findViewById(android.R.id.list);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(new InterceptedTypeItemClickListener(this));
        listView.setAdapter(adapter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
