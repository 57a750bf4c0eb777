/*
 * Forwards a view click to the activity's back-press handling, so a button acts like the back key.
 */
package app.dialer.listener;

import android.view.View;

import com.android.dialer.oneplus.activity.AddInterceptedTypeActivity;

public class BackPressClickListener implements View.OnClickListener {
    /**
     * Held for the listener's whole lifetime; each click calls its onBackPressed.
     */
    public final AddInterceptedTypeActivity activity;

    public BackPressClickListener(AddInterceptedTypeActivity addInterceptedTypeActivity) {
        this.activity = addInterceptedTypeActivity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
