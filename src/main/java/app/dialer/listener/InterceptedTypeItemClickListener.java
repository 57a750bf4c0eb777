/*
 * Makes a tap anywhere on a list row toggle that row's checkbox, then reports the new checked
 * state for that position to the activity's adapter.
 */
package app.dialer.listener;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.android.dialer.oneplus.activity.AddInterceptedTypeActivity;
import com.karumi.dexter.R;

/**
 * Item click listener for intercepted type selections
 */
public class InterceptedTypeItemClickListener implements AdapterView.OnItemClickListener {
    public final AddInterceptedTypeActivity activity;

    public InterceptedTypeItemClickListener(AddInterceptedTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row must contain a view with the id checkbox. The toggle happens first so the
        // adapter gets the state after the tap.
        CheckBox checkBox = view.findViewById(R.id.checkbox);
        checkBox.toggle();
        this.activity.adapter.updateSelection(position, checkBox.isChecked(), view);
    }
}
