/*
 * Shared helper that adapts activities to the system navigation mode. isGestureNavigation compares
 * the secure navigation_mode setting with VersionConstants.mode. Under gesture navigation, windows
 * draw behind a transparent navigation bar and content gets top padding from insets; otherwise the
 * theme's navigation bar color is restored. Other methods push views clear of the status or
 * navigation bar by adding the platform bar heights as margin or padding.
 */
package app.dialer.listener;

import app.dialer.core.log.DebugLog;

import compat.version.VersionConstants;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ixlalor.dialer.R;

public class NavigationBarHelper {
    /**
     * Created on the first getInstance call and reused after that.
     */
    public static NavigationBarHelper instance;

    public static NavigationBarHelper getInstance() {
        if (instance == null) {
            instance = new NavigationBarHelper();
        }
        return instance;
    }

    /**
     * nav becomes the top padding of the content view, and the other three sides are set to 0.
     * Outside gesture navigation nothing changes, so any earlier padding stays.
     */
    public void updateNavBarPadding(Activity activity, int nav) {
        if (NavigationBarHelper.isGestureNavigation(activity)) {
            View content = activity.findViewById(android.R.id.content);
            if (content != null) {
                DebugLog.log("ActivityUpdater", "updateNavBar activity: " + activity + " padding: " + nav);
                content.setPadding(0, nav, 0, 0);
            }
        }
    }

    public void applyTransparentNavBar(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }

        Window window = activity.getWindow();
        // Starts from the current flags, so only the hide-navigation layout bit is changed.
        int flags = window.getDecorView().getSystemUiVisibility();
        if (isGestureNavigation(activity)) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else {
            // The theme's navigationBarColor attribute wins, and the app color resource is used
            // only when the theme leaves it unset.
            int navBarDefaultColor = activity.getColor(R.color.op_control_navigation_bg_color_default);
            TypedArray array = activity.obtainStyledAttributes(new int[]{android.R.attr.navigationBarColor});
            int navBarColor = array.getColor(0, navBarDefaultColor);
            // A TypedArray must be recycled once it has been read.
            array.recycle();
            window.setNavigationBarColor(navBarColor);
            // Clearing the bit undoes an earlier gesture-mode pass, so content stops extending
            // under the bar.
            flags &= ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Does the gesture path of applyTransparentNavBar regardless of mode. It also switches off the
     * system contrast scrim, an API 29 call, so the bar is fully transparent.
     */
    public void applyTransparentNavBarNoContrast(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }

        Window window = activity.getWindow();
        int flags = window.getDecorView().getSystemUiVisibility();
        flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        window.setNavigationBarContrastEnforced(false);
        window.setNavigationBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public static boolean isGestureNavigation(Context context) {
        // A missing setting reads as 0.
        return android.provider.Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0) == VersionConstants.mode;
    }

    /**
     * Moves the action-mode bar down so it starts below the status bar.
     */
    public void applyStatusBarMargin(Activity activity) {
        if (activity == null) {
            return;
        }

        View actionModeBar = activity.getWindow().findViewById(com.karumi.dexter.R.id.action_mode_bar);
        if (actionModeBar != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) actionModeBar.getLayoutParams();

            Resources resources = activity.getResources();
            int statusBarRes = resources.getIdentifier("status_bar_height", "dimen", "android");
            // An unresolved platform dimen gives a height of 0, so no margin is added.
            int statusBarHeight = statusBarRes > 0 ? resources.getDimensionPixelSize(statusBarRes) : 0;

            // The margin only grows. For example, a topMargin of 0 with a 72px status bar becomes
            // 72, while a margin already at 80 is left alone.
            if (layoutParams.topMargin < statusBarHeight) {
                layoutParams.topMargin = statusBarHeight;
                actionModeBar.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Adds the navigation bar height to bottom padding on every call, so calling it twice adds it
     * twice. Null entries are skipped.
     */
    public void addNavBarPaddingToViews(Context context, View[] views) {
        Resources resources = context.getResources();
        int navBar = getNavigationBarHeight(resources);

        for (View view : views) {
            if (view != null) {
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop(),
                        view.getPaddingRight(), view.getPaddingBottom() + navBar);
            }
        }
    }

    public static int getNavigationBarHeight(Resources resources) {
        int identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android");

        // Returns 0 when the platform dimen is missing.
        return identifier > 0 ? resources.getDimensionPixelSize(identifier) : 0;
    }

    /**
     * Works like addNavBarPaddingToViews but on the bottom margin. Each view's layout params must
     * be MarginLayoutParams, or the cast throws.
     */
    public void addNavBarMarginToViews(Context context, View[] views) {
        Resources resources = context.getResources();
        int navBar = getNavigationBarHeight(resources);

        for (View view : views) {
            if (view != null) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                layoutParams.bottomMargin += navBar;
                view.setLayoutParams(layoutParams);
            }
        }
    }
}
