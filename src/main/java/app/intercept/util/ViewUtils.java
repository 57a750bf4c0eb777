/*
 * Small view and device helpers. refreshUiPadding checks once whether the device has the
 * camera-notch feature and caches the answer in CutoutCache. If the feature is present, it pads
 * the given view and each direct child of the platform action bar container through applyPadding,
 * according to screen rotation. The other helpers convert dp to pixels, read the theme's primary
 * colour, test collections, log analytics events and report flags for other helpers.
 */
package app.intercept.util;

import app.dialer.core.log.DebugLog;
import app.dialer.util.text.StringUtils2;
import app.intercept.analytics.Analytics;
import app.compat.oneplus.OnePlusCompat;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.karumi.dexter.R;

import java.util.Collection;
import java.util.Formatter;
import java.util.Locale;

public class ViewUtils {
    public static final StringBuilder formatBuffer = new StringBuilder(50);

    static {
        new Formatter(formatBuffer, Locale.getDefault());
    }

    public static void refreshUiPadding(Activity activity, View view) {
        if (activity == null || view == null) {
            DebugLog.warn("Utils", "refreshUIPadding lack of obj . act:" + activity + ", view:" + view);
            return;
        }
        // The package manager is asked only once per process; later calls reuse the cached
        // Boolean.
        if (CutoutCache.cutoutSupported == null) {
            CutoutCache.cutoutSupported = Boolean.valueOf(activity.getPackageManager().hasSystemFeature("com.ixlalor.screen.cameranotch"));
            DebugLog.debug("FunctionUtils", StringUtils2.newBuilder("isCutoutSupport :").append(CutoutCache.cutoutSupported).toString());
        }
        if (CutoutCache.cutoutSupported.booleanValue()) {
            int orientation = activity.getWindowManager().getDefaultDisplay().getRotation();
            applyPadding(view, orientation, null);
            // Looks up the framework's "action_bar_container" id by name; when the window has no
            // such view, only the given view is padded.
            Object actionBarContainer = activity.getWindow().getDecorView().findViewById(activity.getResources().getIdentifier("action_bar_container", "id", "android"));
            if (actionBarContainer != null) {
                // The cast assumes the found view is a ViewGroup.
                int childCount = ((ViewGroup) actionBarContainer).getChildCount();
                for (int j = 0; j < childCount; j++) {
                    applyPadding(((ViewGroup) actionBarContainer).getChildAt(j), orientation, null);
                }
            }
        }
    }

    /**
     * Always true, so callers that gate notification channels on it always set them.
     */
    public static boolean isSdkSupported() {
        return true;
    }

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.size() == 0;
    }

    public static int getThemeColor(Context context) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        // Uses resourceId, so colorPrimary must point to a colour resource; a literal colour value
        // leaves resourceId at 0, and getColor then throws.
        return context.getColor(typedValue.resourceId);
    }

    public static void recordEvent(String eventName, int category) {
        Analytics.getInstance().logEvent(null, eventName, Integer.toString(category));
    }

    /**
     * As refreshUiPadding passes it, orientation is a Surface rotation value: 1 (90 degrees) gives
     * 80 px left padding, 3 (270 degrees) gives 80 px right padding, and anything else gives zero.
     * setPadding replaces all four sides, and 80 is in raw pixels. With ids null, v itself is
     * padded; otherwise each view found by id under v is padded, and missing ids are skipped.
     */
    public static void applyPadding(View v, int orientation, int[] ids) {
        if (v == null) {
            return;
        }
        if (ids == null) {
            switch (orientation) {
                case 1:
                    v.setPadding(80, 0, 0, 0);
                    return;
                case 3:
                    v.setPadding(0, 0, 80, 0);
                    return;
                default:
                    v.setPadding(0, 0, 0, 0);
                    return;
            }
        }
        View child;
        switch (orientation) {
            case 1:
                for (int id : ids) {
                    child = v.findViewById(id);
                    if (child != null) {
                        child.setPadding(80, 0, 0, 0);
                    }
                }
                return;
            case 3:
                for (int id : ids) {
                    child = v.findViewById(id);
                    if (child != null) {
                        child.setPadding(0, 0, 80, 0);
                    }
                }
                return;
            default:
                for (int id : ids) {
                    child = v.findViewById(id);
                    if (child != null) {
                        child.setPadding(0, 0, 0, 0);
                    }
                }
                return;
        }
    }

    public static boolean isCutoutEnabled() {
        return OnePlusCompat.supported && OnePlusCompat.current() != OnePlusCompat.DEFAULT;
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel, for example density 2.75 and 10 dp give 27.5 + 0.5 = 28.
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }
}
