/*
 * Lets activity content extend behind the status bar and into short-edge display cutouts, then
 * turns the window insets back into padding. applyInsetsWithCallback sets the window flags and
 * installs an InsetsListener on the content view. On each insets pass, applyWindowInsets pads the
 * content view by the status bar height, refreshes the static safeInsets from the cutout, and
 * re-pads the chosen view with its base start and end padding plus the safe insets. paddingStart,
 * paddingEnd and safeInsets are shared statics, so the last activity set up fixes the padding base
 * for every listener. List padding and the margin helpers read the same safeInsets.
 */
package app.calllog.tips;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.ListView;

import app.dialer.cache.DialerDataCache;
import app.voicemail.dialtacts.DialtactsFragment;

import com.android.dialer.oneplus.activity.OPDialtactsActivity;
import com.ixlalor.dialer.R;

import java.util.Locale;

public class WindowInsetsHelper {
    /**
     * Start and end padding of the padded view as read during setup, so each insets pass adds the
     * safe insets onto this base instead of onto padding added earlier.
     */
    public static int paddingEnd = 0;
    public static int paddingStart = 0;
    /**
     * Cutout safe insets in layout-relative terms: left holds the start side and right the end
     * side, swapped for RTL locales. It is empty when no cutout applies.
     */
    public static Rect safeInsets = new Rect();

    /**
     * Has no methods. applyWindowInsets casts any non-null callback to
     * OPDialtactsActivity.CutoutCallback, so other implementations throw ClassCastException there.
     */
    public interface InsetsCallback {
    }

    public static void applyInsetsWithCallback(Activity activity, int paddedViewId, boolean padList, InsetsCallback insetsCallback) {
        Window window;
        View contentView;
        // With a null activity or the notch-ignore flag set, the window is left unchanged and
        // safeInsets is cleared, so later padding helpers add 0.
        if (activity != null && !DialerDataCache.cameraNotchIgnore) {
            window = activity.getWindow();
            Resources resources = activity.getResources();
            contentView = activity.findViewById(android.R.id.content);
            // A missing window, resources or content view returns here without clearing
            // safeInsets.
            if (window != null && resources != null && contentView != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                // LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES lets content extend into a
                // cutout on the short edges.
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(attributes);
                // SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN lays content out behind the
                // status bar. applyWindowInsets puts the top inset back as padding.
                window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                // The id is looked up inside the content view. If no view has it, the base
                // paddings keep their earlier values and the listener gets null, which
                // applyPaddingWithInsets ignores.
                View paddedView = contentView.findViewById(paddedViewId);
                if (paddedView != null) {
                    paddingStart = paddedView.getPaddingStart();
                    paddingEnd = paddedView.getPaddingEnd();
                }
                contentView.setOnApplyWindowInsetsListener(new InsetsListener(contentView, paddedView, insetsCallback));
                if (padList) {
                    applyListPadding(contentView);
                    return;
                }
                return;
            }
            return;
        }
        updateSafeInsets((DisplayCutout) null);
    }

    public static WindowInsets applyWindowInsets(View rootView, View paddedView, InsetsCallback insetsCallback, View insetsView, WindowInsets windowInsets) {
        // Only the top inset becomes padding, and any left, right or bottom padding on the root
        // view is reset to 0.
        rootView.setPadding(0, windowInsets.getSystemWindowInsetTop(), 0, 0);
        updateSafeInsets(windowInsets.getDisplayCutout());
        applyPaddingWithInsets(paddedView, paddingStart, paddingEnd);
        // Consuming the system window insets keeps child views from applying them a second time.
        windowInsets = windowInsets.consumeSystemWindowInsets();
        if (insetsCallback != null) {
            // When the contacts fragment has an action mode open, it is invalidated so its menu is
            // rebuilt after the insets change.
            DialtactsFragment fragment = ((OPDialtactsActivity.CutoutCallback) insetsCallback).activity.dialtactsFragment;
            if (fragment != null && fragment.contactsFragment != null && fragment.contactsFragment.actionMode != null) {
                 fragment.contactsFragment.actionMode.invalidate();
            }
        }
        return windowInsets;
    }

    public static void applyInsets(Activity activity, int paddedViewId) {
        applyInsetsWithCallback(activity, paddedViewId, false, null);
    }

    /**
     * Pads each row of the android.R.id.list ListView with safeInsets.left at the start and
     * op_control_margin_screen_right2 plus safeInsets.right at the end. Each call registers new
     * listeners, and a view without such a list is left alone.
     */
    public static void applyListPadding(View view) {
        final ListView listView = (ListView) view.findViewById(android.R.id.list);
        final int dimensionPixelOffset = view.getResources().getDimensionPixelOffset(R.dimen.op_control_margin_screen_right2);
        if (listView != null) {
            // Re-pads every current child after each layout pass, so the rows follow later changes
            // to safeInsets.
            listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int childCount = listView.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        WindowInsetsHelper.applyPaddingWithInsets(listView.getChildAt(i), 0, dimensionPixelOffset);
                    }
                }
            });
            // This replaces any hierarchy listener the list already had. Children are padded as
            // soon as they are added, before the next layout pass.
            listView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    WindowInsetsHelper.applyPaddingWithInsets(child, 0, dimensionPixelOffset);
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });
        }
    }

    public static void applyListInsets(Activity activity, View view) {
        // With a null activity, or when the notch-ignore flag is set, no padding is applied.
        if (activity != null && !DialerDataCache.cameraNotchIgnore) {
            applyListPadding(view);
        }
    }

    public static void updateSafeInsets(DisplayCutout displayCutout) {
        if (displayCutout != null) {
            // In an RTL locale the sides swap: a cutout with safe insets 0 on the left and 90 on
            // the right gives left = 90, so the start side gets the inset.
            safeInsets.left = (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL ? 1 : 0) != 0 ? displayCutout.getSafeInsetRight() : displayCutout.getSafeInsetLeft();
            safeInsets.top = displayCutout.getSafeInsetTop();
            safeInsets.right = (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL ? 1 : 0) != 0 ? displayCutout.getSafeInsetLeft() : displayCutout.getSafeInsetRight();
            safeInsets.bottom = displayCutout.getSafeInsetBottom();
            return;
        }
        // A null cutout sets all four sides to 0.
        safeInsets.setEmpty();
    }

    /**
     * list_divider is skipped. The start padding is safeInsets.left + startPadding, so a left inset
     * of 80 with startPadding 16 gives 96. Top and bottom padding are kept.
     */
    public static void applyPaddingWithInsets(View view, int startPadding, int endPadding) {
        if (view != null && view.getId() != R.id.list_divider) {
            // setPaddingRelative takes start first, which matches safeInsets.left holding the
            // start-side inset.
            view.setPaddingRelative(safeInsets.left + startPadding, view.getPaddingTop(), safeInsets.right + endPadding, view.getPaddingBottom());
        }
    }

    /**
     * The layout params must be MarginLayoutParams or the cast throws; setLayoutParams then
     * requests a new layout.
     */
    public static void applyStartInset(View view, int marginStart) {
        if (view != null) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            marginLayoutParams.setMarginStart(marginStart + safeInsets.left);
            view.setLayoutParams(marginLayoutParams);
        }
    }

    /**
     * Adds the end-side safe inset, e.g. marginEnd 24 with an inset of 90 gives 114.
     */
    public static void applyEndInset(View view, int marginEnd) {
        if (view != null) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            marginLayoutParams.setMarginEnd(marginEnd + safeInsets.right);
            view.setLayoutParams(marginLayoutParams);
        }
    }

    /**
     * Reads the theme attribute list_item_padding_left in pixels, giving 0 when the theme lacks it
     * or context is null; the TypedArray is recycled after this single read.
     */
    public static int getListItemPaddingStart(Context context) {
        if (context == null) {
            return 0;
        }
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{R.attr.list_item_padding_left});
        int dimensionPixelSize = typedArray.getDimensionPixelSize(0, 0);
        typedArray.recycle();
        return dimensionPixelSize;
    }
}
