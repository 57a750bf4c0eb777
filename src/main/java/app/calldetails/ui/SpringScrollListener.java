/*
 * Records the latest scroll state and calls e() on the spring layout while the list is being
 * dragged and the vertical delta is non-zero. The activity argument is not kept.
 */
package app.calldetails.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.android.dialer.calldetails.CallDetailsActivity;
import com.google.android.material.edgeeffect.SpringRelativeLayout;

public class SpringScrollListener extends RecyclerView.OnScrollListener {
    public int mScrollState = 0;
    public final SpringRelativeLayout mSpringLayout;

    public SpringScrollListener(CallDetailsActivity activity, SpringRelativeLayout springRelativeLayout) {
        this.mSpringLayout = springRelativeLayout;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        this.mScrollState = newState;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // State 1 is RecyclerView's dragging state, so settling or idle scrolls and purely
        // horizontal moves skip the call.
        if (this.mScrollState == 1 && dy != 0) {
            this.mSpringLayout.e();
        }
    }
}
