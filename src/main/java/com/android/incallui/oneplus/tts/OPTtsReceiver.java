/*
 * Receives broadcasts and does nothing with them, because onReceive is empty.
 */
package com.android.incallui.oneplus.tts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OPTtsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) { }
}
