/*
 * Shows an error screen whose title and body come from the intent's "title" and "content" extras,
 * and closes at once if both are empty.
 */
package com.android.dialer.oneplus.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixlalor.dialer.R;

public class OpErrorActivity extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oneplus_error_activity);

        String title = getIntent().getStringExtra("title");
        String content = getIntent().getStringExtra("content");

        // Each extra is optional on its own; the layout's default text remains for whichever one
        // is missing.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
            finish();
            return;
        }

        if (!TextUtils.isEmpty(title)) {
            TextView tv = findViewById(com.karumi.dexter.R.id.title);
            tv.setText(title);
        }

        if (!TextUtils.isEmpty(content)) {
            TextView tv = findViewById(R.id.content);
            tv.setText(content);
        }
    }
}
