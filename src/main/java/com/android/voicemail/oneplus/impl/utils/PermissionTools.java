/*
 * Turns permission group names into the permissions this app's manifest requests, then runs the
 * system permission request through a transparent activity and sorts the results into granted,
 * denied and permanently denied lists. The activity has no reference of its own and reads
 * everything from the static instance, so a PermissionTools must be constructed and its
 * neededPermissions and grantedPermissions lists set before launchPermissionActivity is called.
 * Flow: launchPermissionActivity resets the denied lists and starts PermissionActivity. onCreate
 * either takes the rationale path or calls requestPermissions. onRequestPermissionsResult runs
 * classifyPermissions and then finishRequest, which reports to the callback once and clears it.
 */
package com.android.voicemail.oneplus.impl.utils;

import app.core.common.permission.impl.util.AppContext;
import app.core.common.permission.impl.util.PermissionGroups;
import app.core.common.permission.impl.util.RequestHelper;
import app.core.dialer.permission.PermissionUtils;
import app.core.feature.voicemail.impl.callback.PermissionCallbackAdapter;
import app.core.feature.voicemail.impl.callback.PermissionCompletion;
import app.core.feature.voicemail.impl.callback.PermissionRequestAdapter;
import compat.core.content.PermissionCompat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class PermissionTools {
    /**
     * Overwritten by every constructor call, so only the most recently built object is the one
     * PermissionActivity serves.
     */
    public static PermissionTools instance;
    /**
     * Filled once per process when the class loads; it stays empty if the package lookup fails,
     * and then every constructor keeps no permissions.
     */
    public static final List<String> manifestPermissions;
    public PermissionCallback callback;
    public PermissionListener listener;
    public List<String> deniedPermissions;
    public List<String> permanentlyDeniedPermissions;
    /**
     * Insertion-ordered and duplicate-free, so groups whose expansions overlap add each permission
     * once.
     */
    public Set<String> declaredPermissions = new LinkedHashSet<>();
    public List<String> grantedPermissions;
    public List<String> neededPermissions;
    public PermissionRequest request;

    static {
        List list;
        String packageName = AppContext.get().getPackageName();
        PackageManager packageManager = AppContext.get().getPackageManager();
        try {
            // 4096 == PackageManager.GET_PERMISSIONS
            list = Arrays.asList(packageManager.getPackageInfo(packageName, 4096).requestedPermissions);
        }
        catch (PackageManager.NameNotFoundException nameNotFoundException) {
            nameNotFoundException.printStackTrace();
            list = Collections.emptyList();
        }
        manifestPermissions = list;
    }

    /**
     * For example, if a group expands to two permissions and the manifest lists only one,
     * declaredPermissions gains just that one.
     */
    public PermissionTools(String ... permissions) {
        int count = permissions.length;
        for (int i = 0; i < count; ++i) {
            String group = permissions[i];
            for (String permission : PermissionGroups.expand(group)) {
                if (!manifestPermissions.contains(permission)) continue;
                this.declaredPermissions.add(permission);
            }
        }
        instance = this;
    }

    /**
     * A permission counts as granted when checkSelfPermission returns 0 (PERMISSION_GRANTED).
     * grantedPermissions is de-duplicated, but the denied lists are only appended to and depend on
     * launchPermissionActivity to clear them.
     */
    public final void classifyPermissions(Activity activity) {
        for (String permission : this.neededPermissions) {
            int sdkInt = Build.VERSION.SDK_INT;
            boolean granted = PermissionCompat.checkSelfPermission(AppContext.get(), permission) == 0;
            if (granted) {
                if (!this.grantedPermissions.contains(permission)) {
                    this.grantedPermissions.add(permission);
                }
                continue;
            }
            this.deniedPermissions.add(permission);
            // A denied permission with no rationale to show is treated as permanently denied.
            // Android also returns false here for a permission that has never been asked for.
            if (!activity.shouldShowRequestPermissionRationale(permission)) {
                this.permanentlyDeniedPermissions.add(permission);
            }
        }
    }

    /**
     * Completion is chosen when nothing was needed or when the granted count equals the declared
     * count, e.g. 3 declared and 3 granted. Only sizes are compared, not contents. Clearing
     * callback and request afterwards makes the outcome fire at most once per request.
     */
    public final void finishRequest() {
        if (this.callback != null) {
            if (this.neededPermissions.size() != 0 && this.declaredPermissions.size() != this.grantedPermissions.size()) {
                if (!this.deniedPermissions.isEmpty()) {
                    // The callback must be a PermissionCallbackAdapter, or this cast throws.
                    PermissionCallbackAdapter adapter = (PermissionCallbackAdapter)this.callback;
                    if (!PermissionUtils.hasPermissions(RequestHelper.ofRequest(adapter.tools.request), adapter.permissions)) {
                        PermissionUtils.showPermissionDialog(adapter.tools.request, adapter.permissions,
                                (dialog, which) -> adapter.onDialogClick(dialog, which));
                    }
                }
            } else {
                PermissionCompletion.complete(((PermissionCallbackAdapter)this.callback).tools);
            }
            this.callback = null;
        }
        this.request = null;
    }

    public final void launchPermissionActivity() {
        // Fresh lists, so results from an earlier request don't carry over into this one.
        this.deniedPermissions = new ArrayList<String>();
        this.permanentlyDeniedPermissions = new ArrayList<String>();
        PermissionActivity.launch(AppContext.get());
    }

    public static void startPermissionRequest(PermissionTools permissionTools) {
        permissionTools.launchPermissionActivity();
    }

    public interface PermissionListener {}

    public interface PermissionCallback {}

    public interface PermissionRequest {}

    public static class PermissionActivity
    extends Activity {
        public static void launch(Context context) {
            Intent intent = new Intent(context, PermissionActivity.class);
            // FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(268435456);
            context.startActivity(intent);
        }

        /**
         * Any touch closes the invisible activity and is consumed, so it cannot block the screen
         * beneath it.
         */
        @Override
        public boolean dispatchTouchEvent(MotionEvent motionEvent) {
            this.finish();
            return true;
        }

        @Override
        public void onCreate(Bundle bundle) {
            // FLAG_NOT_TOUCHABLE | FLAG_WATCH_OUTSIDE_TOUCH
            this.getWindow().addFlags(262160);
            // Guards against the activity being recreated with no PermissionTools to serve.
            PermissionTools permissionTools = PermissionTools.instance;
            if (permissionTools == null) {
                super.onCreate(bundle);
                Log.e("PermissionTools", "request permissions failed");
                this.finish();
                return;
            }
            PermissionListener listener = permissionTools.listener;
            super.onCreate(bundle);
            PermissionTools current = PermissionTools.instance;
            boolean handled = false;
            // With a pending request, the first needed permission that would show a rationale
            // skips the system dialog. The lists are classified, a fresh request may be started,
            // and this activity closes. request is cleared either way.
            if (current.request != null) {
                for (String permission : current.neededPermissions) {
                    if (!this.shouldShowRequestPermissionRationale(permission)) continue;
                    current.classifyPermissions(this);
                    PermissionRequestAdapter adapter = (PermissionRequestAdapter)current.request;
                    if (PermissionUtils.hasPermissions(RequestHelper.ofRequest(adapter.tools.request), adapter.permissions)) {
                        // This starts a new PermissionActivity and resets the denied lists for
                        // that run.
                        PermissionTools.startPermissionRequest(current);
                    }
                    handled = true;
                    break;
                }
                current.request = null;
            }
            if (handled) {
                this.finish();
                return;
            }
            List<String> needed = PermissionTools.instance.neededPermissions;
            if (needed != null) {
                int size = needed.size();
                // An empty needed list has nothing to request, so the activity closes immediately.
                if (size <= 0) {
                    this.finish();
                    return;
                }
                // The answer arrives in onRequestPermissionsResult.
                this.requestPermissions(PermissionTools.instance.neededPermissions.toArray(new String[size]), 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            PermissionTools permissionTools = PermissionTools.instance;
            permissionTools.classifyPermissions(this);
            permissionTools.finishRequest();
            this.finish();
        }
    }
}
