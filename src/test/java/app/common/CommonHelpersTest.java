/*
 * Exercises the shared helpers, one rule per test. The rules cover feature switches stored in
 * system settings, number and string rules, debug logging and redaction, and background tasks that
 * report back on the main thread. They also cover thread and permission checks, region and feature
 * lookups from system properties, reflective calls and search highlighting. Results posted to the
 * main looper only appear after it is idled, so several tests poll and idle by hand.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.util.Log;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import app.calllog.tips.CallNumbers;
import app.contacts.region.RegionMapper;
import com.android.dialer.oneplus.receiver.CloseInterceptionTipsReceiver;
import app.core.dialer.common.Preconditions;
import app.core.dialer.common.concurrent.ExecutorsComponent;
import app.core.dialer.common.concurrent.ExecutorsImpl;
import app.core.dialer.common.concurrent.Futures;
import app.core.dialer.permission.PermissionUtils;
import app.core.feature.reflect.MethodInvoker;
import app.dialer.common.log.Logger;
import app.dialer.core.log.DebugLog;
import app.dialer.util.text.StringUtils2;
import app.feature.FeatureFlags;
import app.dialer.core.number.NumberUtils;
import com.ixlalor.superyellowpage.OPYuloreUtil;
import com.android.dialer.oneplus.activity.OPDialtactsActivity;
import com.android.dialer.oneplus.activity.ConfirmClickListener;
import app.res.drawable3.util.CarrierUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

/** The rules the common helpers carry for every area. */
@RunWith(RobolectricTestRunner.class)
public class CommonHelpersTest {

    @After
    public void resetDebug() {
        // DEBUG is static; left on, it would make later tests log hidden lines and stop redacting.
        DebugLog.DEBUG = false;
    }

    @Test
    public void featureFlagsKeepTheSwitchesInSystemSettings() {
        Application app = RuntimeEnvironment.getApplication();
        // Nothing is written yet: stranger recognition reads off, and "spam_notification" reads on
        // when 1 is passed as the second argument.
        assertFalse(FeatureFlags.isStrangerRecognizeOn());
        assertTrue(FeatureFlags.getFlag("spam_notification", 1));

        // Enabling stores 1 under "op_stranger_recognize_on" and also sets the static flag in
        // OPYuloreUtil; disabling stranger recognition clears both.
        assertTrue(FeatureFlags.setFeatureEnabled(true));
        assertTrue(FeatureFlags.isStrangerRecognizeOn());
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "op_stranger_recognize_on", -1));
        assertTrue(OPYuloreUtil.mStrangerRecognizeOn);
        FeatureFlags.setStrangerRecognitionEnabled(false);
        assertFalse(FeatureFlags.isStrangerRecognizeOn());
        assertFalse(OPYuloreUtil.mStrangerRecognizeOn);

        // Caller-id display is kept under "op_network_recognize_on" and the tagged-number block
        // under "op_intercept_specified_type_number".
        FeatureFlags.setCallerIdDisplayEnabled(true);
        FeatureFlags.setBlockTaggedEnabled(false);
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "op_network_recognize_on", -1));
        assertFalse(FeatureFlags.getFlag("op_intercept_specified_type_number", 1));
    }

    @Test
    public void numberRules() {
        // A star-and-hash code and an address containing @ are special; an ordinary dialable
        // number is not.
        assertTrue(NumberUtils.isSpecialNumber("*#06#"));
        assertTrue(NumberUtils.isSpecialNumber("ann@sip.example"));
        assertFalse(NumberUtils.isSpecialNumber("+1 650-555-0100"));
        // A lookup is needed only for a non-empty number whose presentation is allowed.
        assertTrue(NumberUtils.isLookupRequired("5550100", CallLog.Calls.PRESENTATION_ALLOWED));
        assertFalse(NumberUtils.isLookupRequired("5550100", CallLog.Calls.PRESENTATION_RESTRICTED));
        assertFalse(NumberUtils.isLookupRequired("", CallLog.Calls.PRESENTATION_ALLOWED));
        assertTrue(CarrierUtils.isUriNumber("bot%40botplatform"));
        assertFalse(CarrierUtils.isUriNumber("5550100"));
        // The third argument makes the comparison ignore case; an empty string and null count as
        // equal.
        assertTrue(CarrierUtils.isEqual("Ann", "ANN", true));
        assertFalse(CarrierUtils.isEqual("Ann", "ANN", false));
        assertTrue(CarrierUtils.isEqual("", null, false));
    }

    /** The confirm button saves on its own thread: waits until the setting reads 1. */
    private static boolean awaitFlag(String key) throws InterruptedException {
        // Polls at most 100 times, 20 ms apart (about two seconds), idling the main looper each
        // round. The final read decides, so a timeout gives false rather than an exception.
        for (int i = 0; i < 100 && !FeatureFlags.getFlag(key, 0); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return FeatureFlags.getFlag(key, 0);
    }

    @Test
    public void confirmingKeepsTheChoiceOnlyWhenTheTickedBoxCounts() throws Exception {
        // No contacts sync app here: its service can't be bound (the contacts tab asks for it).
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.ixlalor.communication.sync.action.SYNC_STATE");
        com.android.dialer.oneplus.activity.OPDialtactsActivityTest.markGuideDone();
        OPDialtactsActivity activity = Robolectric.setupActivity(OPDialtactsActivity.class);
        android.widget.CheckBox remember = new android.widget.CheckBox(activity);
        remember.setChecked(true);

        // Both calls use the same ticked box. With true, only "op_dialer_confirmed" is stored and
        // the choice is not remembered. With false, "op_dialer_remember_choice" is stored.
        new ConfirmClickListener(activity, true, remember).onClick(null, 0);
        assertTrue(awaitFlag("op_dialer_confirmed"));
        assertFalse(FeatureFlags.getFlag("op_dialer_remember_choice", 0));

        new ConfirmClickListener(activity, false, remember).onClick(null, 0);
        assertTrue(awaitFlag("op_dialer_remember_choice"));
    }

    @Test
    public void missingPermissionOffersSettingsOrRunsTheCancelAction() {
        androidx.appcompat.app.AppCompatActivity activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class)
                .create().get();
        // AppCompat's AlertDialog needs an AppCompat theme on its activity.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        AtomicReference<Integer> cancelled = new AtomicReference<>();
        String[] permissions = {Manifest.permission.READ_CONTACTS};

        // The missing permission brings up a warning dialog. Its positive button opens this app's
        // details page in Settings and must not run the cancel action.
        PermissionUtils.requestPermissionsOrWarn(activity, permissions, (dialog, which) -> cancelled.set(which));
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any work the click posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertNull(cancelled.get());

        // A fresh dialog is shown; its negative button runs the cancel action with BUTTON_NEGATIVE
        // as the button id.
        PermissionUtils.requestPermissionsOrWarn(activity, permissions, (d, which) -> cancelled.set(which));
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(android.content.DialogInterface.BUTTON_NEGATIVE), cancelled.get());
    }

    @Test
    public void stringRules() {
        // Each argument is written in its string form, null included.
        assertEquals("a1null", StringUtils2.concat("a", 1, null));
        // The suffix is added only when the text doesn't already end with it.
        assertEquals("x,", StringUtils2.appendSuffix("x", ","));
        assertEquals("x,", StringUtils2.appendSuffix("x,", ","));
        // Never past the limit, in either direction.
        assertEquals(15f, StringUtils2.interpolate(10f, 20f, 0.5f, 20f), 0f);
        // The value moves from start toward end by the fraction and then stops at the limit. 10 +
        // (20−10)·1.5 = 25 becomes 20. Going down, 20 + (12−20)·2 = 4 becomes 12.
        assertEquals(20f, StringUtils2.interpolate(10f, 20f, 1.5f, 20f), 0f);
        assertEquals(12f, StringUtils2.interpolate(20f, 12f, 2f, 12f), 0f);
    }

    @Test
    public void iccIdsMatchByPrefixIgnoringCase() {
        // Matching ignores case and accepts either string as the start of the other. "89860A1BF"
        // extends "89860a1b", and "89860A" is its beginning. "89861" differs at the fifth
        // character, and an empty id is rejected.
        SubscriptionInfo info = new SubscriptionInfo.Builder().setIccId("89860a1b").build();
        assertTrue(StringUtils2.matchesIccId(info, "89860A1BF"));
        assertTrue(StringUtils2.matchesIccId(info, "89860A"));
        assertFalse(StringUtils2.matchesIccId(info, "89861"));
        assertFalse(StringUtils2.matchesIccId(info, ""));
    }

    @Test
    public void debugLinesOnlyWhileDebugIsOn() {
        // Cleared so only this test's lines are read; the filter keeps the two tags written here.
        ShadowLog.clear();
        // With DEBUG off, debug() writes nothing. info() still logs, formatting its arguments
        // under the simple class name of the object passed.
        DebugLog.debug("T", "hidden %d", 1);
        DebugLog.info(this, "shown %d of %s", 2, "x");
        DebugLog.DEBUG = true;
        // A trailing throwable is written as a newline and its stack trace after the message.
        DebugLog.d("T", "failed: ", new IllegalStateException("boom"));
        // The "%" text reaches the log unchanged, at WARN level.
        DebugLog.w("T", "100% sure", 1);
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("T") || item.tag.equals("CommonHelpersTest")) {
                lines.add(item.tag + "/" + item.type + "/" + item.msg);
            }
        }
        // In order: the info line, the debug line with its trace, then the warning.
        assertEquals(3, lines.size());
        assertEquals("T/" + Log.WARN + "/100% sure", lines.get(2));
        assertEquals("CommonHelpersTest/" + Log.INFO + "/shown 2 of x", lines.get(0));
        assertTrue(lines.get(1).startsWith("T/" + Log.DEBUG + "/failed: \njava.lang.IllegalStateException: boom"));
    }

    @Test
    public void personalDataIsRedactedUnlessDebugging() {
        // Only the length is kept: a 5-character value becomes "Redacted-5-chars", and null
        // becomes "null".
        assertEquals("Redacted-5-chars", Logger.redact("12345"));
        assertEquals("null", Logger.redact(null));
        DebugLog.DEBUG = true;
        assertEquals("12345", Logger.redact("12345"));
    }

    @Test
    public void backgroundTaskReportsOnTheMainThread() throws Exception {
        ExecutorsImpl executors = (ExecutorsImpl) ExecutorsComponent.get(RuntimeEnvironment.getApplication()).executors();
        AtomicReference<Object> result = new AtomicReference<>();
        AtomicReference<Thread> worker = new AtomicReference<>();
        // The worker runs off the main thread, and onSuccess gets its result only after the main
        // looper idles. So "four" yields 4 inside waitForMain.
        Futures<String> task = executors.submit((Futures.BackgroundWorker<String, Integer>) input -> {
            worker.set(Thread.currentThread());
            return input.length();
        }).onSuccess(result::set).build();
        task.execute("four");
        // Built now but executed only after the first result is read, since both tasks report into
        // the same reference.
        Futures<String> failing = executors.submit((Futures.BackgroundWorker<String, Integer>) input -> {
            throw new IllegalArgumentException(input);
        }).onSuccess(o -> fail("no success")).onFailure(result::set).build();

        waitForMain(result);
        assertEquals(4, result.get());
        assertTrue(worker.get() != Looper.getMainLooper().getThread());

        // Cleared so the wait below ends on the failure, not on the earlier 4.
        result.set(null);
        failing.execute("bad");
        waitForMain(result);
        // onFailure receives the worker's own exception, whose message is the input.
        assertEquals("bad", ((Throwable) result.get()).getMessage());
    }

    private static void waitForMain(AtomicReference<Object> result) throws InterruptedException {
        // Polls at most 200 times, 10 ms apart, idling the main looper so a posted callback can
        // set the result. On timeout it returns quietly and leaves the failure to the assertion.
        for (int i = 0; i < 200 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void preconditionsCheckTheThread() throws Exception {
        // Robolectric runs the test on the main looper's thread, so check() passes here.
        Preconditions.check();
        AtomicReference<Throwable> error = new AtomicReference<>();
        // On another thread check() throws. The throwable is caught and stored there, because an
        // exception in that thread would not fail the test.
        Thread thread = new Thread(() -> {
            try {
                Preconditions.check();
            } catch (Throwable t) {
                error.set(t);
            }
        });
        thread.start();
        thread.join();
        assertTrue(error.get() instanceof IllegalStateException);
        try {
            Preconditions.assertBackgroundThread();
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void missingPermissionsAreListedInOrder() {
        Application app = RuntimeEnvironment.getApplication();
        // With only READ_CONTACTS granted, four required permissions stay missing in the array's
        // order, starting with CALL_PHONE. That one grant already satisfies hasContactPermission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        String[] missing = PermissionUtils.getMissingPermissions(app, PermissionUtils.REQUIRED_PERMISSIONS);
        assertEquals(4, missing.length);
        assertEquals(Manifest.permission.CALL_PHONE, missing[0]);
        assertTrue(PermissionUtils.hasContactPermission(app));
        // Empty results count as not granted, and so does any -1 entry.
        assertFalse(PermissionUtils.allGranted(new String[0], new int[0]));
        assertFalse(PermissionUtils.allGranted(new String[] {"a", "b"}, new int[] {0, -1}));
    }

    @Test
    public void regionAndFeaturesComeFromSystemProperties() {
        // With the property unset the region is NONE. Each override of "ro.boot.region_code" shows
        // on the next call.
        assertSame(RegionMapper.Region.NONE, RegionMapper.currentRegion());
        ShadowSystemProperties.override("ro.boot.region_code", "9");
        assertSame(RegionMapper.Region.C88, RegionMapper.currentRegion());
        ShadowSystemProperties.override("ro.boot.region_code", "2");
        assertSame(RegionMapper.Region.SW, RegionMapper.currentRegion());

        // A feature is off while its property is unset; hasFeature reports it once the property of
        // that name reads "true".
        assertFalse(CarrierUtils.isFeatureSupported("OP_FEATURE_UST_MODE"));
        ShadowSystemProperties.override("OP_FEATURE_UST_MODE", "true");
        assertTrue(CarrierUtils.hasFeature("OP_FEATURE_UST_MODE"));
    }

    @Test
    public void hiddenMethodsAreReachedAndFailuresGiveNull() {
        // A null target calls the static parseInt, and the boxed 42 comes back.
        Object value = MethodInvoker.invoke(MethodInvoker.getMethod(Integer.class, "parseInt", String.class), null, "42");
        assertEquals(42, value);
        // An unknown name gives null, and so does a call that throws, as parseInt does on "x".
        assertNull(MethodInvoker.getMethod(Integer.class, "noSuchMethod"));
        assertNull(MethodInvoker.invoke(MethodInvoker.getMethod(Integer.class, "parseInt", String.class), null, "x"));
    }

    @Test
    public void closingTheTipsBroadcastHidesThem() {
        Application app = RuntimeEnvironment.getApplication();
        // Tips start available; the receiver ignores other actions and hides the tips only for
        // "com.ixlalor.call.closetips".
        assertTrue(CallNumbers.isTipsAvailable(app));
        new CloseInterceptionTipsReceiver().onReceive(app, new Intent("other"));
        assertTrue(CallNumbers.isTipsAvailable(app));
        new CloseInterceptionTipsReceiver().onReceive(app, new Intent("com.ixlalor.call.closetips"));
        assertFalse(CallNumbers.isTipsAvailable(app));
    }

    @Test
    public void searchMatchesAreHighlightedIgnoringCase() {
        // "an" occurs at 0 ("An", matched despite case), 6 and 8, giving three color spans. An
        // empty query leaves the snippet as it was.
        Spanned name = (Spanned) CallNumbers.highlightName("an", "Anna Banana", RuntimeEnvironment.getApplication());
        ForegroundColorSpan[] spans = name.getSpans(0, name.length(), ForegroundColorSpan.class);
        assertEquals(3, spans.length);
        assertEquals(0, name.getSpanStart(spans[0]));
        assertEquals(6, name.getSpanStart(spans[1]));
        assertEquals("x", CallNumbers.highlightSnippet("", "x", RuntimeEnvironment.getApplication()).toString());
    }

    @Test
    public void aNameThatGrowsWhenLowercasedIsHighlightedWhereTheQueryIs() {
        // "İ" lowercases to two characters, which must not shift the highlight.
        Spanned name = (Spanned) CallNumbers.highlightName("mir", "İnci Demir", RuntimeEnvironment.getApplication());
        // Spans use the name's own indices: "mir" covers 7 to 10 in "İnci Demir", although its
        // lowercased text is one character longer before that point.
        ForegroundColorSpan[] spans = name.getSpans(0, name.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(7, name.getSpanStart(spans[0]));
        assertEquals(10, name.getSpanEnd(spans[0]));
    }
}
