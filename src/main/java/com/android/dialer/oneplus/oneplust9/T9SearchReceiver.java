/*
 * Watches package-data-cleared broadcasts and, when the cleared package is the contacts provider,
 * sets contacts_provider_clear to true in the same private preferences file that the time-change
 * receiver writes.
 */
package com.android.dialer.oneplus.oneplust9;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class T9SearchReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_DATA_CLEARED.equals(action)) {
            Uri uri = intent.getData();
            // The package name is the scheme-specific part of the package: data URI; commit()
            // writes synchronously before onReceive returns.
            if (uri != null && "com.android.providers.contacts".equals(uri.getSchemeSpecificPart())) {
                context.getSharedPreferences("com.ixlalor.dialer.t9", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("contacts_provider_clear", true)
                        .commit();
            }
        }
    }

}
