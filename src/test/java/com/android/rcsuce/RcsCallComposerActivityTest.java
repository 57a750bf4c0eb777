/*
 * Tests RcsCallComposerActivity, opened through createIntent for a number. Most tests first
 * install the enriched-call store, register the RCS app provider and send the SERVICE_UP
 * broadcast. This lets the activity open a composer session in the store and keep its id in
 * sessionId. The tests then check the first-run tutorial, a call button gated on the subject, the
 * extras of the outgoing call, a new session for a new number, and network consent before location
 * picking. One test skips this setup and expects the composer to close with result 1.
 */
package com.android.rcsuce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.core.main.preferences.PreferencesComponent;
import app.dialer.core.multimedia.MediaInfoImpl;
import app.rcs.enrichedcall.CallComposerSession;
import app.store.Store;
import app.store.StoreProvider;

import com.garvivan.rcs.RcsAppProvider;
import com.ixlalor.dialer.R;

import org.codeaurora.ims.QtiCallConstants;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RcsCallComposerActivityTest {

    /**
     * Builds the composer for a fixed number and runs it through create, start and resume.
     */
    private static ActivityController<RcsCallComposerActivity> open(Context context) {
        return Robolectric.buildActivity(RcsCallComposerActivity.class,
                RcsCallComposerActivity.createIntent(context, "6505551234")).setup();
    }

    /** A subject turns the call button on; calling keeps the composer info in the session and sends it with the call. */
    @Test
    public void callCarriesTheComposedSubject() {
        Context context = RuntimeEnvironment.getApplication();
        EnrichedCallDetailActivityTest.useRcsStore(context);
        Robolectric.setupContentProvider(RcsAppProvider.class, RcsAppProvider.AUTHORITY);
        context.sendBroadcast(new Intent("com.garvivan.services.rcs.action.SERVICE_UP"));
        // Idling delivers the broadcast to its receivers before the composer opens.
        shadowOf(Looper.getMainLooper()).idle();

        RcsCallComposerActivity activity = open(context).get();
        // The first composer opens the tutorial; its start button remembers that it was shown.
        Intent tutorial = shadowOf(activity).getNextStartedActivity();
        assertEquals(EcTutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        // The tutorial is built by hand from the captured intent. Its start button stores first_ec
        // as false and finishes it, while the composer stays open.
        EcTutorialActivity tutorialActivity = Robolectric.buildActivity(EcTutorialActivity.class, tutorial).setup().get();
        ((Button) tutorialActivity.findViewById(R.id.btn_start)).performClick();
        assertTrue(tutorialActivity.isFinishing());
        assertFalse(PreferencesComponent.get(context).getPreferences().getBoolean("first_ec", true));
        assertFalse(activity.isFinishing());

        assertFalse(activity.callButton.isEnabled());
        ((EditText) activity.findViewById(R.id.edit_subject)).setText("Lunch");
        assertTrue(activity.callButton.isEnabled());
        // The call goes out as ACTION_CALL to a tel: URI. The composer info is nested as a Bundle
        // inside the telecom outgoing-call extras.
        activity.findViewById(R.id.ib_call).performClick();

        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:6505551234", call.getDataString());
        Bundle info = call.getBundleExtra("android.telecom.extra.OUTGOING_CALL_EXTRAS")
                .getBundle(QtiCallConstants.EXTRA_CALL_COMPOSER_INFO);
        assertEquals("Lunch", info.getString("call_composer_subject"));
        // Nothing is marked important in this test, and the priority sent is 1.
        assertEquals(1, info.getInt(QtiCallConstants.EXTRA_CALL_COMPOSER_PRIORITY));
        // The session is looked up by the activity's sessionId. It must hold the same subject that
        // was sent with the call.
        CallComposerSession session = (CallComposerSession) StoreProvider.getInstance(context).getStore()
                .getRecord(activity.sessionId);
        assertEquals("Lunch", ((MediaInfoImpl) session.multimediaData).subject);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    /** Without enriched calls the store opens no session, so the composer closes with result 1. */
    @Test
    public void closesWhenNoSessionCanBeOpened() {
        // Without useRcsStore and the provider, no session opens. Result code 1 equals
        // Activity.RESULT_FIRST_USER, distinct from RESULT_OK (-1) and RESULT_CANCELED (0).
        RcsCallComposerActivity activity = open(RuntimeEnvironment.getApplication()).get();
        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultCode());
    }

    /** Reused for another number after its session has ended, the composer opens a session for the new number. */
    @Test
    public void aNewNumberGetsItsOwnSessionWhenTheOldOneHasEnded() {
        Context context = RuntimeEnvironment.getApplication();
        EnrichedCallDetailActivityTest.useRcsStore(context);
        Robolectric.setupContentProvider(RcsAppProvider.class, RcsAppProvider.AUTHORITY);
        context.sendBroadcast(new Intent("com.garvivan.services.rcs.action.SERVICE_UP"));
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<RcsCallComposerActivity> controller = open(context);
        Store store = StoreProvider.getInstance(context).getStore();

        // The session is ended while the activity is paused. The new intent carries a number with
        // dashes, and the resumed activity must open a fresh session stored in normalized form:
        // "650-555-9876" becomes "+16505559876".
        controller.pause();
        store.deleteRecord(controller.get().sessionId);
        controller.newIntent(RcsCallComposerActivity.createIntent(context, "650-555-9876")).resume();
        assertEquals("+16505559876", ((CallComposerSession) store.getRecord(controller.get().sessionId)).number);
    }

    /** Adding a location asks for network consent first; granting it is remembered and opens the place picker. */
    @Test
    public void grantedConsentOpensThePlacePicker() {
        Context context = RuntimeEnvironment.getApplication();
        EnrichedCallDetailActivityTest.useRcsStore(context);
        Robolectric.setupContentProvider(RcsAppProvider.class, RcsAppProvider.AUTHORITY);
        context.sendBroadcast(new Intent("com.garvivan.services.rcs.action.SERVICE_UP"));
        shadowOf(Looper.getMainLooper()).idle();
        RcsCallComposerActivity activity = open(context).get();
        // Discards the tutorial intent so that the next started activity read is the picker.
        shadowOf(activity).getNextStartedActivity();

        activity.findViewById(R.id.ib_add_location).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Consent is saved as network_permission_enabled in the "network_config" preferences; mode
        // 0 is MODE_PRIVATE. After the looper idles, the location screen is started.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(context.getSharedPreferences("network_config", 0).getBoolean("network_permission_enabled", false));
        assertEquals(OPGoogleMapLocationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Once granted, the picker opens with no dialog.
        activity.findViewById(R.id.ib_add_location).performClick();
        assertEquals(OPGoogleMapLocationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
