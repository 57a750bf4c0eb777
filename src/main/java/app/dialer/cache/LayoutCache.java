/*
 * Pre-inflates a few layouts at construction so an activity can take them through obtainView
 * instead of inflating them. A cached view is handed out only while the app's resource directories
 * and screen orientation still match what the constructor recorded; otherwise the entry is dropped
 * and a new view is inflated. Each view handed out gets its context replaced by changeViewContext
 * through a reflected View field, which the constructor must look up first. All construction work
 * happens only when DialerDataCache.isSystemUser is true.
 */
package app.dialer.cache;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.feature.reflect.ReflectHelper;
import app.dialer.util.text.StringUtils2;
import app.dialer.application.core.CacheApplication;

import com.ixlalor.dialer.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;

public class LayoutCache {

    private static final String TAG = "OPDialerLayoutCache";
    /**
     * Keyed by layout resource ID; entries only leave, either when handed out or when found stale,
     * so each pre-inflated view is used at most once.
     */
    public SparseArray<View> mViewCache = new SparseArray<View>(5);
    public String[] mResDirs;
    public LinkedList<View> mViewRecycler = new LinkedList<View>();
    /**
     * Static and shared by all instances; mContextField stays null if the lookup fails, and
     * changeViewContext then does nothing.
     */
    public static Context mWrappedContext;
    public static Field mContextField;

    public ArrayList<View> mActiveViews = new ArrayList<View>(9);
    /**
     * Orientation at construction time, compared against the activity's current orientation in
     * obtainView.
     */
    public int mOrientation = 0;

    /**
     * Layouts inflated by the constructor; these IDs are the only keys mViewCache ever gets.
     */
    public int[] mLayoutIDs = {
        R.layout.op_dialtacts_activity,
        R.layout.oneplus_speed_dial_fragment,
        R.layout.oneplus_call_log_fragment,
    };

    public LayoutCache(Context context, DialerDataCache cache) {
        if (DialerDataCache.isSystemUser) {
            // Themed context used to pre-inflate the cached layouts
            mWrappedContext = new ContextThemeWrapper(context, R.style.OPDialtactsActivityTheme);
            // Field used later to swap the context of cached views
            try {
                Class v = Class.forName("android.view.View");
                mContextField = v.getDeclaredField("mContext");
                mContextField.setAccessible(true);
            } catch (Exception e) {
                StringUtils2.logException(e, StringUtils2.newBuilder("init exception: "), TAG);
            }
            int nTMode = 0;
            int lTMode = cache.lastThemeMode;
            nTMode = Settings.System.getInt(context.getContentResolver(), "oem_black_mode", 0);
            Log.d("DLC", "DLC lTMode == " + lTMode + " nTMode == " + nTMode);
            // Example: stored -1 and current 0 stores 0 and pre-inflates; stored 0 and current 1
            // stores 1 and skips pre-inflation; stored 1 and current 1 stores nothing and
            // pre-inflates.
            boolean bLastThemeModeNotSet = -1 == lTMode;
            boolean bThemeModeChanged = lTMode != nTMode;
            boolean bNeedRecreate = bLastThemeModeNotSet || bThemeModeChanged;
            if(bNeedRecreate){
                // Stored so the next construction compares against the mode seen now.
                cache.setLastThemeMode(nTMode);
            }
            // pre-inflate on first run or when the theme mode is unchanged
            if (bLastThemeModeNotSet || !bNeedRecreate) {
                // Snapshot used by obtainView; if it is null nothing is inflated, and obtainView
                // could not reuse a view anyway because it needs both arrays non-null.
                mResDirs = getResourceDirs(context);
                if(mResDirs != null){
                    LayoutInflater mLayoutInflater = LayoutInflater.from(mWrappedContext);
                    for(int i = 0; i < mLayoutIDs.length; i++) {
                        // Inflated without a parent and with the themed context, which
                        // changeViewContext later swaps for the requesting activity.
                        mViewCache.put(mLayoutIDs[i], mLayoutInflater.inflate(mLayoutIDs[i], null));
                    }
                    // The returned parser is closed at once; only the lookup of the options menu
                    // resource matters here.
                    context.getResources().getLayout(R.menu.oneplus_dialtacts_options).close();
                } else {
                    Log.e("OPDialLayoutCache", "inflateMainLayout resourceDirs is null");
                }
            }

            // Recorded even when nothing was pre-inflated.
            mOrientation = context.getResources().getConfiguration().orientation;
            Log.i(TAG, "onCreate() - mOrientation: " + mOrientation);
        }
    }

    /**
     * After this every obtainView call inflates, since nothing in this class refills mViewCache.
     */
    public void clear() {
        Log.d(TAG, "updateViewCache size = " + mViewCache.size());
        mViewCache.clear();
        mViewRecycler.clear();
        mActiveViews.clear();
    }

    /**
     * Behaves like inflate(resId, root, root != null); the application must be a CacheApplication
     * or the cast fails.
     */
    public static View obtainView(Activity instance, int resId, ViewGroup root) {
        final LayoutInflater inflater = LayoutInflater.from(instance);
        boolean addit = (root != null);
        LayoutCache cache = ((CacheApplication) instance.getApplication()).getLayoutCache();
        View view = null;
        if (cache != null) {
            View cached = cache.mViewCache.get(resId);
            if (cached != null) {
                // only reuse the cached view if resource dirs and orientation are unchanged
                String[] resDirs = cache.getResourceDirs(instance);
                // Element-wise match: differing lengths, a null array on either side, or a null
                // current entry all count as changed, e.g. 2 dirs against 3 never match.
                boolean sameResDirs = resDirs != null && cache.mResDirs != null
                        && resDirs.length == cache.mResDirs.length;
                if (sameResDirs) {
                    for (int i = 0; i < resDirs.length; i++) {
                        if (resDirs[i] == null || !resDirs[i].equals(cache.mResDirs[i])) {
                            sameResDirs = false;
                            break;
                        }
                    }
                }
                if (!sameResDirs) {
                    // Removing the stale entry lets later calls inflate without repeating the
                    // comparison.
                    cache.mViewCache.remove(resId);
                } else {
                    int orientation = instance.getResources().getConfiguration().orientation;
                    if (orientation != cache.mOrientation) {
                        Log.e("OPDialLayoutCache", "System had changed, remove cache! oldOT == "
                                + cache.mOrientation + " newOT == " + orientation);
                        cache.mViewCache.remove(resId);
                    } else {
                        view = cached;
                    }
                }
            }
        }
        if (view == null) {
            // Used when there is no cache, no entry, or the entry was stale.
            view = inflater.inflate(resId, root, addit);
        } else {
            // Each cached view is handed out once, so later requests for the same ID inflate a new
            // view. As with inflate, a non-null root gets the view and is returned.
            cache.mViewCache.remove(resId);
            changeViewContext(instance, view);
            if (addit) {
                root.addView(view);
                view = root;
            }
        }
        return view;
    }

    /**
     * Reads ApplicationInfo's resourceDirs field through ReflectHelper; returns null when the
     * context has no ApplicationInfo.
     */
    public final String[] getResourceDirs(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        if (appInfo != null) {

            return (String[]) ReflectHelper.getFieldValue(ReflectHelper.findField(ApplicationInfo.class, "resourceDirs"), appInfo);
        }
        return null;
    }

    // Recursively replaces the context of a cached view hierarchy
    public static void changeViewContext(Context context, View view) {

        // A failed field lookup in the constructor leaves mContextField null, so views keep the
        // themed context.
        if ((view == null) || (context == null) || (mContextField == null)) {
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are updated before the group itself; leaf views take the else branch.
            for (int i = 0; i < group.getChildCount(); i++) {
                changeViewContext(context, group.getChildAt(i));
            }
            try {
                mContextField.set(view, context);

            } catch (IllegalAccessException e) {
                Log.e(TAG, "changeViewContext viewGroup = " + group + ";e = " + e.toString());
            }
        } else {
            try {
                mContextField.set(view, context);
            } catch (IllegalAccessException e) {
                Log.e(TAG, "changeViewContext view = " + view + ";e = " + e.toString());
            }
        }
    }
}
