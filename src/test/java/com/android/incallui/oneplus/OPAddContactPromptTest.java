/*
 * Robolectric tests for the prompt that offers to save a number from a call as a new contact. The
 * first test goes through startAddContactPrompt and builds the activity from the intent it
 * launched; the second builds the intent by hand with only the "extra_number" extra. Each test
 * clicks a dialog button and then idles the main looper, so any work posted by the click runs
 * before the assertions.
 */
package com.android.incallui.oneplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import app.dialer.listener.DialerSettingsFragment;

import com.ixlalor.dialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class OPAddContactPromptTest {

    @Test
    public void okOpensTheNewContactScreenWithTheNumberAndName() {
        Application app = RuntimeEnvironment.getApplication();
        // The helper starts the prompt from the application context, so its intent is read back
        // from the application's shadow. Building the activity from that intent also checks the
        // extras the helper attaches.
        OPAddContactPrompt.startAddContactPrompt("Ann", "5550100", app);
        Intent started = shadowOf(app).getNextStartedActivity();

        // setup() takes the activity through create, start and resume, so its dialog exists and
        // its buttons can be fetched.
        OPAddContactPrompt prompt = Robolectric.buildActivity(OPAddContactPrompt.class, started).setup().get();
        prompt.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The insert screen is started by the prompt itself, so the intent is taken from the
        // activity's shadow and not the application's.
        Intent insert = shadowOf(prompt).getNextStartedActivity();
        assertEquals(ContactsContract.Intents.Insert.ACTION, insert.getAction());
        assertEquals("5550100", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("Ann", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
    }

    @Test
    public void dontAskAgainTurnsTheSettingOffAndCancelClosesThePrompt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OPAddContactPrompt.class)
                .putExtra("extra_number", "5550100");
        OPAddContactPrompt prompt = Robolectric.buildActivity(OPAddContactPrompt.class, intent).setup().get();
        AlertDialog dialog = prompt.alertDialog;
        ((CheckBox) dialog.findViewById(R.id.checkbox)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The prompt serves as the context for reading the setting back, so false here means the
        // tick was saved.
        assertFalse(DialerSettingsFragment.isAddToContactEnabled(prompt));
        assertEquals(true, prompt.isFinishing());
    }
}
