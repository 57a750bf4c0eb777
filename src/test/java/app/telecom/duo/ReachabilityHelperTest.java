/*
 * Sets up the main dialer activity with a fake package installed and a stub reachability service
 * bound through Robolectric's application shadow. It then asks the activity's reachability helper
 * about numbers. The stub records each batch of numbers it receives and answers CALL for numbers
 * ending in 1 and INVITE for the rest. The main looper is idled twice, first for binding and then
 * for the queued batch, before the answers are read back from the helper.
 */
package app.telecom.duo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import app.core.dialer.duo.tag.TagProviderImpl;

import com.android.dialer.oneplus.activity.OPDialtactsActivity;
import com.android.dialer.oneplus.activity.OPDialtactsActivityTest;

import duo.reachability.ReachabilityCallback;
import duo.reachability.ReachabilityService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReachabilityHelperTest {
    @Test
    public void numbersAreBatchedToTheDuoServiceAndItsAnswersCached() {
        PackageInfo duo = new PackageInfo();
        duo.packageName = "com.google.android.apps.tachyon";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(duo);
        OPDialtactsActivityTest.markGuideDone();
        Activity activity = Robolectric.buildActivity(OPDialtactsActivity.class).setup().get();
        List<List<String>> queries = new ArrayList<>();
        ReachabilityService.Stub service = new ReachabilityService.Stub() {
            @Override
            public void queryReachability(List<String> numbers, ReachabilityCallback callback) {
                // A copy, so the recorded batch keeps the contents it had at this call.
                queries.add(new ArrayList<>(numbers));
                Map<String, Bundle> result = new HashMap<>();
                for (String number : numbers) {
                    Bundle status = new Bundle();
                    // "5551" ends in 1 and gets CALL; "5552" gets INVITE.
                    status.putString("STATUS", number.endsWith("1") ? "CALL" : "INVITE");
                    result.put(number, status);
                }
                // The answer is given synchronously, inside the query call.
                callback.onFinished(result);
            }
        };
        ComponentName gms = ComponentName.createRelative("com.google.android.gms",
                ".matchstick.contacts.reachability.ReachabilityService");
        // Binding with an intent for this component hands the stub above to the caller as the
        // service.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(gms), gms, service);

        // The main screen's helper, which the Duo tags of its search and call log ask.
        ReachabilityHelper helper = ((TagProviderImpl) ServiceLocator.getInstance(activity).getComponent()).reachabilityHelper;
        assertTrue(helper.isDuoAvailable());
        // With no answer yet, both numbers report false; the final batch shows they were collected
        // for a query.
        assertFalse(helper.isCallable("5551"));
        assertFalse(helper.isCallable("5552"));
        // First batch: not yet bound, so it binds and queues the numbers again.
        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
        // After the first idle nothing has reached the service yet.
        assertTrue(queries.isEmpty());
        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);

        assertEquals(1, queries.size());
        // One batch holds both numbers in the order they were asked.
        assertEquals(List.of("5551", "5552"), queries.get(0));
        assertTrue(helper.isCallable("5551"));
        // INVITE makes a number reachable but not callable; CALL makes it callable.
        assertFalse(helper.isCallable("5552"));
        assertTrue(helper.isReachable("5552"));
        // "5553" was never asked before, so it has no answer and reports false.
        assertFalse(helper.isReachable("5553"));
    }
}
