/*
 * Contract for objects that take a collapsing app bar and react to its expand, collapse and
 * scroll-state changes.
 */
package app.dialer.listener;

import com.google.android.material.appbar.CollapsingAppbarLayout;

public interface CollapsingAppbarCallback {
    void setAppbarLayout(CollapsingAppbarLayout appbar);

    void onExpand();

    void onCollapse();

    boolean isExpanded();

    void onScrollStateChanged2();

}
