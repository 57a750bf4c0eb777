/*
 * Answers whether a phone number can be reached through a reachability service, batching lookups
 * and caching the per-number status bundles it returns. A cache miss in isCallable queues the
 * number; queueNumbers schedules one handler message two seconds out. handleMessage sends the
 * whole batch to the bound service with a ReachabilityQuery callback, whose result is merged into
 * the cache. If no service is bound or the call fails, the batch moves to pendingNumbers and a
 * bind is started; onServiceConnected queues those numbers again. Whether the companion package is
 * installed and enabled gates every bind and is refreshed by checkDuoInstalled.
 */
package app.telecom.duo;

import app.dialer.common.concurrent.ThreadUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixlalor.dialer.R;

import duo.reachability.ReachabilityService;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReachabilityHelper implements ServiceConnection, Handler.Callback {

    public Activity activity;
    public ReachabilityService duoService;
    /**
     * Maps each number to the bundle returned by the service; its "STATUS" string drives
     * isCallable and isReachable.
     */
    public Map<String, Bundle> reachabilityCache;
    public interface ResultListener {}

    public boolean duoInstalled;
    public boolean duoEnabled;

    /**
     * Numbers waiting for a service connection, filled by handleMessage and flushed by
     * onServiceConnected.
     */
    public List<String> pendingNumbers;
    public Handler handler;
    /**
     * Current batch awaiting the delayed message; null between batches.
     */
    public List<String> queuedNumbers;
    public ResultListener listener;
    public boolean pendingRetry;

    // region LifeCycle
    public ReachabilityHelper(Activity parentActivity) {
        duoInstalled = false;
        duoEnabled = true;
        pendingRetry = false;

        activity = parentActivity;
        // The handler delivers to handleMessage on the constructing thread's looper, so the helper
        // must be created on a thread that has one.
        handler = new Handler(this);
        reachabilityCache = new HashMap<String, Bundle>();
        
        checkDuoInstalled();
    }
    // endregion

    public static void handleQueryResult(ReachabilityHelper helper, Map map) {
        // Entries in the result overwrite cached entries for the same number.
        helper.reachabilityCache.putAll(map);
        helper.notifyChanged();
    }
    
    public boolean isCallable(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        else if (reachabilityCache == null ||
                !reachabilityCache.containsKey(number)) {
            // A miss queues the number and answers false for now; repeated calls before the result
            // arrives queue the number again.
            List<String> numbers = new ArrayList<String>();
            numbers.add(number);
            queueNumbers(numbers);
            return false;
        }
        else {
            Bundle bundle = reachabilityCache.get(number);
            String status = bundle.getString("STATUS");
            // Only "CALL" counts as callable here.
            if ("CALL".equals(status)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the cache only: a miss returns false without queuing a lookup, and both "CALL" and
     * "INVITE" count as reachable.
     */
    public boolean isReachable(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        else if (reachabilityCache != null &&
                reachabilityCache.containsKey(number)) {
            Bundle bundle = reachabilityCache.get(number);
            String status = bundle.getString("STATUS");
            if ("CALL".equals(status) || "INVITE".equals(status)) {
                return true;
            }
        }
        return false;
    }

    public boolean isDuoAvailable() {
        // When the package is missing, duoEnabled stays at its reset value of true, so
        // duoInstalled alone decides.
        return duoInstalled && duoEnabled;
    }

    public final void requeryCache() {
        // Every cached number is queued again and the cache emptied, so both checks return false
        // until fresh results arrive; an empty cache queues nothing.
        if (!reachabilityCache.isEmpty()) {
            Iterator<Map.Entry<String, Bundle>> iter =
                    reachabilityCache.entrySet().iterator();
            List<String> numbers = new ArrayList<String>();
            Map.Entry<String, Bundle> pair;
            while (iter.hasNext()) {
                pair = iter.next();
                numbers.add(pair.getKey());
            }
            queueNumbers(numbers);
            reachabilityCache.clear();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only message 0, posted by queueNumbers, is handled here; other codes return false as
        // unhandled.
        if (msg.what != 0) {
            return false;
        }
        // The batch is copied so resetting queuedNumbers at the end leaves the list handed to the
        // service intact.
        List<String> numbers = new ArrayList<String>();
        numbers.addAll(queuedNumbers);

        List<String> fakeList = new ArrayList<String>();
        fakeList.addAll(numbers);

        if (duoService != null) {
            try {
                Log.d("ReachabilityHelper", "Really start query reach ability size: " + numbers.size());
                ((ReachabilityService.Stub.Proxy) duoService).queryReachability(numbers, new ReachabilityQuery(this, fakeList));
            } catch (RemoteException e) {
                e.printStackTrace();
                // A failed remote call drops the binder and treats the batch like the unbound
                // case: keep it in pendingNumbers and bind again.
                duoService = null;
                if (pendingNumbers == null) {
                    pendingNumbers = new ArrayList<String>();
                }
                pendingNumbers.addAll(numbers);
                bindDuoService();
            }
        } else {
            Log.d("ReachabilityHelper", "Duo service disconnect, bind again!");
            if (pendingNumbers == null) {
                pendingNumbers = new ArrayList<String>();
            }
            pendingNumbers.addAll(numbers);
            bindDuoService();
        }

        // The next queueNumbers call then starts a new batch list.
        queuedNumbers = null;
        return true;
    }

    @Override
    public void onBindingDied(ComponentName name) {
        Log.i("ReachabilityHelper", "onBindingDied");
        // With the binder cleared, the next batch goes to pendingNumbers and triggers a new bind.
        duoService = null;
    }

    @Override
    public void onNullBinding(ComponentName name) {
        Log.i("ReachabilityHelper", "onNullBinding");
        duoService = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.i("ReachabilityHelper", "onServiceConnected");
        duoService = ReachabilityService.Stub.asInterface(service);
        // Saved numbers are queued before the list is cleared, so they go out with the next batch
        // after the usual two-second delay.
        if (pendingNumbers != null && !pendingNumbers.isEmpty()) {
            Log.d("ReachabilityHelper", "Duo service bind again, query cached numbers!");
            queueNumbers(pendingNumbers);
            pendingNumbers.clear();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.i("ReachabilityHelper", "onServiceDisconnected");
        duoService = null;
    }

    public void bindDuoService() {
        // Availability is rechecked on every bind attempt, so a package installed or enabled after
        // construction is picked up.
        checkDuoInstalled();
        if (!isDuoAvailable()) {
            return;
        }

        try {
            Intent serviceIntent = new Intent();
            serviceIntent.setComponent(ComponentName.createRelative(
                    "com.google.android.gms", ".matchstick.contacts.reachability.ReachabilityService"));
            // BIND_AUTO_CREATE starts the service if needed; the outcome arrives through this
            // object's ServiceConnection callbacks, and a false return is only logged.
            boolean succeed = activity.bindService(
                    serviceIntent, this, android.content.Context.BIND_AUTO_CREATE);
            Log.i("ReachabilityHelper", "bindGoogleDuoGmsService service started: " + succeed);
        } catch (SecurityException e) {
            Log.e("ReachabilityHelper", "bind gms duo service failed!");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void checkDuoInstalled() {
        // Flags are reset first; a failure after installation is confirmed leaves duoInstalled
        // true with duoEnabled still true.
        duoInstalled = false;
        duoEnabled = true;

        PackageManager pm = activity.getPackageManager();
        try {
            // Throws IllegalArgumentException when the package is not installed.
            pm.getInstallerPackageName("com.google.android.apps.tachyon");
            Log.i("ReachabilityHelper", "apk installed");
            duoInstalled = true;
            // MATCH_DISABLED_COMPONENTS finds the package even when disabled, so enabled can come
            // back false.
            ApplicationInfo appInfo = pm.getApplicationInfo(
                    "com.google.android.apps.tachyon", PackageManager.MATCH_DISABLED_COMPONENTS);
            duoEnabled = appInfo.enabled;
            Log.i("ReachabilityHelper", "Google duo enabled: " + duoEnabled);
        }
        catch (IllegalArgumentException e) {
            Log.i("ReachabilityHelper", "apk did not installed");
            e.printStackTrace();
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void queueNumbers(List<String> numbers) {
        if (queuedNumbers == null) {
            queuedNumbers = new ArrayList<String>();
        }
        queuedNumbers.addAll(numbers);
        
        // Only one delayed message is pending at a time, so numbers queued within the window join
        // one batch; e.g. numbers queued at 0 ms and 1500 ms are sent together at about 2000 ms.
        if (!handler.hasMessages(0)) {
            handler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    public void onActivityResult(int requestCode, int resultCode) {
        Log.d("ReachabilityHelper", new StringBuilder().
                append("reloadReachability resultCode: ").append(resultCode).
                append(" requestCode: ").append(requestCode).toString());
        // Each branch ends in break, so cases 429 and 431 never fall through into 432.
        switch (requestCode) {
            case 428:
                checkDuoInstalled();
                break;
            case 429:
            case 431:
                // Any result other than RESULT_OK (-1) tries to open the app, by its launch intent
                // if present, else by the app page when installed; RESULT_OK re-queries the cache
                // instead.
                if (resultCode != -1) {
                    try {
                        PackageManager packMan = activity.getPackageManager();
                        Intent intent = packMan.getLaunchIntentForPackage("com.google.android.apps.tachyon");
                        if (intent != null) {
                            activity.startActivity(intent);
                            break;
                        } else if (duoInstalled) {
                            ThreadUtils.openAppPage(activity);
                            break;
                        } else {
                            Log.i("ReachabilityHelper", "Could not get launch intent for package: com.google.android.apps.tachyon");
                            break;
                        }
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        // A launch intent that no activity handles shows a short toast.
                        Toast.makeText(activity, R.string.activity_not_available, Toast.LENGTH_SHORT).show();
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                } else {
                    requeryCache();
                    break;
                }
            case 432:
                checkDuoInstalled();
                requeryCache();
                break;
        }
    }

    /** Checks only the first entry of the map. */
    public final boolean hasSetupStatus(Map<String, Bundle> contactState) {
        Iterator<Map.Entry<String, Bundle>> iter = contactState.entrySet().iterator();
        // An empty map returns false.
        if (iter.hasNext()) {
            String value = iter.next().getValue().getString("STATUS");
            if ("SETUP".equals(value) || "SETUP_AND_CALL".equals(value)) {
                return true;
            }
        }
        return false;
    }

    public final void addInviteEntries(List<String> numbers, Map<String, Bundle> contactState) {
        for (String number: numbers) {
            // Numbers already present keep their status; only absent ones get an "INVITE" bundle,
            // which isReachable accepts but isCallable does not.
            if (!contactState.containsKey(number)) {
                Bundle bundle = new Bundle();
                bundle.putString("STATUS", "INVITE");
                contactState.put(number, bundle);
            }
        }
    }

    public final void notifyChanged() {
    }

}
