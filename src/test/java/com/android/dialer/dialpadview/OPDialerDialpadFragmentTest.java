/*
 * Robolectric tests of the dialpad fragment hosted alone in a plain FragmentActivity. Digits are
 * entered by clicking key views, and calls are checked through the shadow TelecomManager. With
 * CALL_PHONE granted, the dial button places a tel: call and clears the field; without it,
 * placeCall shows a toast and places nothing.
 */
package com.android.dialer.dialpadview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.Uri;
import android.telecom.TelecomManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.ixlalor.dialer.R;
import com.ixlalor.vvm.MessageStoreFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OPDialerDialpadFragmentTest {

    /**
     * commitNow attaches the fragment synchronously, so its view exists when show returns.
     */
    private OPDialerDialpadFragment show() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OPDialerDialpadFragment fragment = new OPDialerDialpadFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * A character's index in "123456789*0#" is its child position in dialpad_keys, for example '5'
     * is child 4 and '#' is child 11. Any other character gives -1, getChildAt returns null and
     * the click throws.
     */
    private static void type(OPDialerDialpadFragment fragment, String keys) {
        ViewGroup pad = fragment.getView().findViewById(R.id.dialpad_keys);
        for (char key : keys.toCharArray()) {
            pad.getChildAt("123456789*0#".indexOf(key)).performClick();
        }
    }

    @Test
    public void keysTypeTheNumberAndTheDialLayoutCallsIt() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        OPDialerDialpadFragment fragment = show();
        type(fragment, "5551234");
        assertEquals("5551234", fragment.digitsField.getText().toString());

        fragment.getView().findViewById(R.id.dial_layout_one).performClick();
        // The dial thread posts the call to the main thread when it has looked the number up.
        TelecomManager telecom = app.getSystemService(TelecomManager.class);
        MessageStoreFixture.idleUntil(() -> !shadowOf(telecom).getAllOutgoingCalls().isEmpty());
        Uri called = shadowOf(telecom).getOnlyOutgoingCall().address;
        // The number goes out as a tel: URI, and the digits are cleared once the call is placed.
        assertEquals("tel:5551234", called.toString());
        assertEquals("", fragment.digitsField.getText().toString());
    }

    @Test
    public void withoutPhonePermissionNoCallIsPlaced() {
        Application app = RuntimeEnvironment.getApplication();
        OPDialerDialpadFragment fragment = show();
        type(fragment, "12");
        // placeCall is called directly with the number and null for its other two arguments,
        // without the dial button.
        fragment.placeCall("12", null, null);
        assertEquals("Cannot place call without Phone permission", ShadowToast.getTextOfLatestToast());
        // The shadow telecom manager must have recorded no outgoing call at all.
        assertEquals(0, shadowOf(app.getSystemService(TelecomManager.class)).getAllOutgoingCalls().size());
    }
}
