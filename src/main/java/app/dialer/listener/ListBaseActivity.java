/*
 * Base list activity that uses a SpringListView2 when one has been assigned, and otherwise the
 * default list. It also applies the shared navigation-bar handling: top padding from window insets
 * under gesture navigation, and bar styling on every resume.
 */
package app.dialer.listener;

import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;
import android.widget.ListView;

import com.google.android.material.edgeeffect.SpringListView2;

import app.dialer.core.common.list.BaseListActivity;

public class ListBaseActivity extends BaseListActivity {
    public SpringListView2 springListView;

    @Override
    public ListView getListView() {
        // Falls back to the superclass list while springListView is still null.
        return this.springListView == null ? super.getListView() : this.springListView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View content = this.findViewById(android.R.id.content);
        if (content == null) {
            return;
        } else {
            // On each inset pass, the top system inset goes to updateNavBarPadding, which pads
            // only under gesture navigation. The insets are returned unconsumed.
            content.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                    NavigationBarHelper.getInstance().updateNavBarPadding(ListBaseActivity.this, insets.getSystemWindowInsetTop());
                    return insets;
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a change of navigation mode made while paused is applied on
        // return.
        NavigationBarHelper.getInstance().applyTransparentNavBar(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout is set through getHelper() rather than the framework's content view.
        this.getHelper().setContent(layoutResID);
        ListView list = this.findViewById(android.R.id.list);
    }
}
