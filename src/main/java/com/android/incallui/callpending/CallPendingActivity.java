package com.android.incallui.callpending;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/** The screen shown while a call waits to be placed; the in-call screen closes it when it opens. */
public class CallPendingActivity extends AppCompatActivity {
    public static final String ACTION_FINISH = "dialer.intent.action.CALL_PENDING_ACTIVITY_FINISH";

    public static Intent createFinishIntent() {
        return new Intent(ACTION_FINISH);
    }
}
