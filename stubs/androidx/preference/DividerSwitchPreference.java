// Stand-in for the vendor's split switch preference: the row opens its screen, only the switch (behind a divider) toggles.
package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

public class DividerSwitchPreference extends SwitchPreference {
    public DividerSwitchPreference(Context context) {
        super(context);
    }

    public DividerSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A tap on the row does not toggle: it only reaches the click listeners. */
    @Override
    protected void onClick() {
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View switchView = holder.findViewById(android.R.id.switch_widget);
        if (switchView == null) {
            return;
        }
        ViewGroup frame = (ViewGroup) switchView.getParent();
        if (frame.findViewWithTag(DividerSwitchPreference.class) == null) {
            View divider = new View(getContext());
            divider.setTag(DividerSwitchPreference.class);
            divider.setBackgroundColor(0x1f000000);
            float density = getContext().getResources().getDisplayMetrics().density;
            frame.addView(divider, 0, new ViewGroup.MarginLayoutParams((int) density, (int) (32 * density)));
        }
        switchView.setClickable(true);
        switchView.setOnClickListener(v -> {
            boolean newValue = !isChecked();
            if (callChangeListener(newValue)) {
                setChecked(newValue);
            }
            ((Checkable) v).setChecked(isChecked());
        });
    }
}
