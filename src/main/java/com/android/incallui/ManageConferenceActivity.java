/*
 * Shows the members of a conference call as a plain text list, read once from CallManager when the
 * screen is created, and closes at once if no call belongs to a conference.
 */
package com.android.incallui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.dialer.incall.call.Call2;
import app.dialer.incall.call.CallManager;

import java.util.ArrayList;
import java.util.List;

/** Lists who is in the conference call; closes when there is none. */
public class ManageConferenceActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> members = new ArrayList<>();
        for (Call2 call : CallManager.instance.calls) {
            // A call whose telecom call has a parent is part of a conference; its name is shown
            // when known, otherwise its number.
            if (call.telecomCall.getParent() != null) {
                members.add(call.getName() != null ? call.getName() : call.getNumber());
            }
        }
        if (members.isEmpty()) {
            // Finishes before setContentView, so no empty screen is shown.
            finish();
            return;
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, members));
        setContentView(list);
    }
}
