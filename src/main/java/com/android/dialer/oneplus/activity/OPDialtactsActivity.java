package com.android.dialer.oneplus.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlalor.dialer.R;

/**
 * The dialer's main screen, started by the launcher: it hosts the dialer's tabs.
 */
public class OPDialtactsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.op_dialtacts_activity);
    }
}
