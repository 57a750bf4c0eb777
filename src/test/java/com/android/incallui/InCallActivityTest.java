/*
 * Robolectric tests of the in-call screen, end to end. Each test binds the app's in-call service,
 * gives it a Telecom adapter that records requests, and adds a parcelable call through the
 * service's binder. It then takes the activity intent that the presenter starts and builds the
 * screen from it. Later call changes go through the same binder. Assertions read fragments by tag,
 * views, drawn pixels, dialogs, toasts and the recorded request list. tearDown removes the calls,
 * unbinds the service and unregisters the screen, so that state held in singletons does not carry
 * over into the next test.
 */
package com.android.incallui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.telecom.DisconnectCause;
import android.os.ParcelFileDescriptor;
import android.telecom.ParcelableCall;
import android.telecom.PhoneAccountHandle;
import android.telecom.VideoProfile;
import android.telecom.ParcelableRttCall;
import android.view.MotionEvent;
import android.os.UserManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import android.os.Looper;
import android.telecom.Call;
import android.telephony.TelephonyManager;

import app.dialer.cache.DialerDataCache;
import app.dialer.incall.InCallPresenter;
import app.dialer.incall.InCallServiceImpl;
import app.dialer.incall.InCallServiceImplTest;
import app.dialer.incall.call.Call2;
import app.dialer.incall.call.CallManager;
import app.incall.CallList;
import app.incall.ui.InCallFragment;
import app.rtt.chat.RttCallPresenter;
import app.rtt.chat.RttChatFragment;
import app.rtt.chat.RttMessage;

import com.android.incallui.incall.impl.OPCallButtonFragment;
import com.android.internal.telecom.IInCallService;
import com.ixlalor.superyellowpage.NumberRecognitionTest;

import contacts.standin.ContactsStandInProvider;

import com.ixlalor.dialer.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import sun.misc.Unsafe;

/** Telecom hands the app a call; the in-call screen that InCallPresenter starts shows it. */
@RunWith(RobolectricTestRunner.class)
public class InCallActivityTest {
    /** What the app asks Telecom to do, with hold, DTMF and post-dial digits. */
    static class Requests extends InCallServiceImplTest.TelecomRequests {
        @Override
        public void holdCall(String callId) {
            // Adds to the base class's requests list, so one test's expected list mixes these
            // entries with the base class's entries, such as answer and disconnect.
            requests.add("hold " + callId);
        }

        @Override
        public void playDtmfTone(String callId, char digit) {
            // Only the digit is kept, not the call id, so expected lists read "dtmf 5".
            requests.add("dtmf " + digit);
        }

        @Override
        public void stopDtmfTone(String callId) {
            requests.add("stop dtmf");
        }

        @Override
        public void postDialContinue(String callId, boolean proceed) {
            // Records the proceed flag, so choosing to send post-dial digits appears as "post dial
            // true".
            requests.add("post dial " + proceed);
        }

        @Override
        public void mergeConference(String callId) {
            requests.add("merge " + callId);
        }
    }

    /**
     * JUnit makes a new instance for each test, so every test starts with an empty request list.
     */
    final Requests telecom = new Requests();
    /**
     * binder, screen and service are set by screenFor, which every test calls; tearDown uses
     * service without a null check.
     */
    IInCallService binder;
    ActivityController<InCallActivity> screen;
    InCallServiceImpl service;

    @After
    public void tearDown() {
        if (screen != null) {
            // Runs the rest of the lifecycle so the screen releases what it registered; a test
            // that stopped the screen has already restarted or recreated it by this point.
            screen.pause().stop().destroy();
        }
        // Iterates over a copy, since each removal can change the manager's own call list.
        for (Call2 call : new ArrayList<>(CallManager.instance.calls)) {
            CallManager.instance.onCallRemoved(call.telecomCall);
        }
        service.onUnbind(new Intent());
        // The presenter is a singleton, so whatever screen it still holds is unregistered
        // explicitly.
        InCallPresenter.getInstance().unregisterUi(InCallPresenter.getInstance().inCallActivity);
    }

    static void idle() {
        // Runs every task that is due on the main looper now; delayed tasks need idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    InCallActivity screenFor(int state) throws Exception {
        // The default call is "tc1" from 5551234, the number the card shows as "555-1234" and that
        // addContact stores.
        return screenFor(InCallServiceImplTest.call("tc1", state, "5551234"));
    }

    InCallActivity screenFor(ParcelableCall call) throws Exception {
        service = Robolectric.setupService(InCallServiceImpl.class);
        // The binder comes from onBind with the InCallService action, as Telecom would bind the
        // service.
        binder = IInCallService.Stub.asInterface(service.onBind(new Intent("android.telecom.InCallService")));
        // The adapter is set before the call is added, so requests made while the first call is
        // handled, such as a disconnect, are recorded.
        binder.setInCallAdapter(telecom);
        binder.addCall(call);
        idle();
        // The screen is built from the intent the presenter actually started, so every test also
        // checks that adding a call starts InCallActivity.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InCallActivity.class.getName(), started.getComponent().getClassName());
        // setup() runs the screen up to resume; the idle after it lets the fragments it posts
        // attach.
        screen = Robolectric.buildActivity(InCallActivity.class, started).setup();
        idle();
        return screen.get();
    }

    @Test
    public void ringingCallShowsTheAnswerScreen() throws Exception {
        InCallActivity activity = screenFor(Call.STATE_RINGING);
        // The answer screen shows the ringing call's card with the slide control.
        TextView caller = activity.getSupportFragmentManager().findFragmentByTag("tag_answer_screen").getView()
                .findViewById(R.id.op_number_as_name);
        // The raw number 5551234 is shown formatted as "555-1234".
        assertEquals("555-1234", caller.getText().toString());
        assertTrue(caller.isShown());
    }

    @Test
    public void ringingVideoCallNamesTheCaller() throws Exception {
        InCallActivity activity = screenFor(ParcelableCall.ParcelableCallBuilder
                .fromParcelableCall(InCallServiceImplTest.call("tc1", Call.STATE_RINGING, "5551234"))
                .setVideoState(VideoProfile.STATE_BIDIRECTIONAL).createParcelableCall());
        // The video card shows its banner while the call rings; the caller's name line shows beside it.
        TextView caller = activity.getSupportFragmentManager().findFragmentByTag("tag_answer_screen").getView()
                .findViewById(R.id.op_videocall_name);
        // The caller's line in the video answer layout carries the same formatted number.
        assertEquals("555-1234", caller.getText().toString());
        assertTrue(caller.isShown());
    }

    @Test
    public void screenFollowsTheCalls() throws Exception {
        InCallActivity activity = screenFor(Call.STATE_RINGING);
        // When the call turns active, the answer fragment is removed and the in-call fragment
        // becomes visible.
        binder.updateCall(InCallServiceImplTest.call("tc1", Call.STATE_ACTIVE, "5551234"));
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("tag_answer_screen"));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tag_in_call_screen").isVisible());
        binder.addCall(InCallServiceImplTest.call("tc2", Call.STATE_RINGING, "5559876"));
        idle();
        // Answered from the answer screen; Telecom holds the first call and makes the second active.
        ((app.incall.answer.impl.InCallCallback) activity.getSupportFragmentManager()
                .findFragmentByTag("tag_answer_screen")).onSlideAnswer(false);
        // Only the answer is requested. Holding the first call is left to Telecom, which the test
        // stands in for with the two updates below.
        assertEquals(List.of("answer tc2"), telecom.requests);
        binder.updateCall(InCallServiceImplTest.call("tc1", Call.STATE_HOLDING, "5551234"));
        binder.updateCall(InCallServiceImplTest.call("tc2", Call.STATE_ACTIVE, "5559876"));
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("tag_answer_screen"));
        // The held row shows the number as it came in, "5551234", without the card's formatting.
        assertEquals("5551234", ((TextView) activity.findViewById(R.id.secondaryCallName)).getText().toString());
        assertEquals("On hold", ((TextView) activity.findViewById(R.id.onholdStatus)).getText().toString());
        // The held row's labels have room in its 64dp, and a tap on its end button ends the held call.
        for (int id : new int[] {R.id.onholdStatus, R.id.secondaryMerge, R.id.secondarySwap}) {
            // A positive height means each label was laid out with room in the held row.
            assertTrue(activity.findViewById(id).getHeight() > 0);
        }
        // The card's photo sits below the held row's photo and "On hold"; a tap on the held row's photo ends nothing.
        Rect card = bounds(activity.findViewById(R.id.op_photo));
        // The bounds are in window coordinates, so a false intersection means the card photo and
        // the held row really do not overlap on screen.
        assertFalse(Rect.intersects(card, bounds(activity.findViewById(R.id.op_secondary_photo))));
        assertFalse(Rect.intersects(card, bounds(activity.findViewById(R.id.onholdStatus))));
        // The composer card's place is below the card's info, which lies below the held row.
        assertTrue(bounds(activity.findViewById(R.id.fl_multi_media)).top
                >= bounds(activity.findViewById(R.id.op_status_and_time_container)).bottom);
        // The tap on the held photo must add nothing; the next assertion sees only the disconnect
        // from the held row's end button.
        tap(activity, activity.findViewById(R.id.op_secondary_photo));
        tap(activity, activity.findViewById(R.id.secondaryCallEnd));
        assertEquals(List.of("answer tc2", "disconnect tc1"), telecom.requests);
        // End, at the card's bottom below the call buttons, ends the active call.
        View end = activity.findViewById(R.id.floating_end_call_action_button);
        // The end button has to lie at or below the bottom of the call buttons row, so the two
        // cannot overlap.
        assertTrue(bounds(end).top >= bounds(activity.findViewById(R.id.callButtons)).bottom);
        tap(activity, end);
        assertEquals(List.of("answer tc2", "disconnect tc1", "disconnect tc2"), telecom.requests);
    }

    /** The view's place on the drawn window. */
    static Rect bounds(View view) {
        // getLocationInWindow fills the top-left corner in window pixels. A view at (10, 20) that
        // is 100 by 40 gives Rect(10, 20, 110, 60).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** A finger's tap at the middle of the view, through the window as the screen gets it. */
    public static void tap(InCallActivity activity, View view) {
        Rect at = bounds(view);
        // exactCenter returns floats; the example rect has its center at (60.0, 40.0).
        float x = at.exactCenterX();
        float y = at.exactCenterY();
        // Sending the events to the decor view makes them go through the window's hit-testing, so
        // a view covered by another never gets the tap; performClick would bypass that check. Down
        // and up at the same point 10 ms apart form a plain click.
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0L, 10L, MotionEvent.ACTION_UP, x, y, 0));
        // On ACTION_UP a View posts its click to the main looper, so the handlers run only after
        // this idle.
        idle();
    }

    /**
     * Any new call (ringing, or as here a second outgoing call waiting for its SIM) brings the screen back; one
     * waiting for its SIM brings its SIM picker, in front and from the background, titled with its contact's name.
     */
    @Test
    public void aCallAddedWhileTheScreenIsInTheBackgroundBringsItBack() throws Exception {
        addContact("Alice");
        InCallActivity activity = screenFor(InCallServiceImplTest.call("tc1", Call.STATE_ACTIVE, "5559876"));
        // A call in STATE_SELECT_PHONE_ACCOUNT is waiting for the user to pick a SIM.
        binder.addCall(InCallServiceImplTest.call("tc2", Call.STATE_SELECT_PHONE_ACCOUNT, "5551234"));
        idle();
        // The card has looked the waiting call up before the picker comes.
        idleUntil(() -> CallList.getInstance(activity).getInfo(CallManager.instance.getWaitingForAccountCall().id) != null);
        // Adding the waiting call starts the screen again, even though it is already in front.
        Intent inFront = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(inFront);
        // newIntent hands the started intent to the running screen, which then shows the picker.
        screen.newIntent(inFront);
        idle();
        assertEquals(activity.getString(R.string.select_phone_account_for_name, "Alice"), pickerTitle(activity));
        binder.updateCall(InCallServiceImplTest.call("tc2", Call.STATE_DISCONNECTED, "5551234"));
        idle();
        // Once the waiting call disconnects, its picker is gone.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("tag_select_account_fragment"));
        // Pausing and stopping put the screen in the background, so the next waiting call must
        // start it again.
        screen.pause().stop();
        binder.addCall(InCallServiceImplTest.call("tc3", Call.STATE_SELECT_PHONE_ACCOUNT, "5551234"));
        idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InCallActivity.class.getName(), started.getComponent().getClassName());
        // restart, then newIntent, then resume is the order in which the system brings a stopped
        // activity forward with a new intent.
        screen.restart().newIntent(started).resume();
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("tag_select_account_fragment"));
        // After a rotation the new screen shows the picker from onCreate, the lookup already made: still named.
        idleUntil(() -> CallList.getInstance(activity).getInfo(CallManager.instance.getWaitingForAccountCall().id) != null);
        // recreate destroys the screen and builds a new instance, so the title is read from
        // screen.get(), not from the old activity reference.
        screen.recreate();
        idle();
        assertEquals(activity.getString(R.string.select_phone_account_for_name, "Alice"), pickerTitle(screen.get()));
    }

    static String pickerTitle(InCallActivity activity) {
        // The picker is the support-library DialogFragment, and its title view carries the
        // appcompat AlertDialog's alertTitle id.
        TextView title = ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("tag_select_account_fragment")).getDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        return title.getText().toString();
    }

    /** What the caller sent with the call composer (the RCS app's broadcast) reaches the answered call's card. */
    @Test
    public void answeredCallBringsTheComposerSubjectToTheCard() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Points the RCS store at this context before the broadcast, so the composer info has
        // somewhere to go.
        com.android.rcsuce.EnrichedCallDetailActivityTest.useRcsStore(context);
        // Before the RCS app's SERVICE_UP: the store reads the context that the app's start gives it.
        context.sendBroadcast(new Intent("com.garvivan.rcs.ACTION_CALL_COMPOSER_INFO")
                .putExtra("ec_calls_id", 7).putExtra("subject", "Lunch"));
        // The broadcast's receivers run on the main looper; the idle delivers it before any call
        // exists.
        idle();
        InCallActivity activity = screenFor(Call.STATE_RINGING);
        binder.updateCall(InCallServiceImplTest.call("tc1", Call.STATE_ACTIVE, "5551234"));
        idle();
        // The card's info; a carrier build with enriched calls (DialerDataCache.hasEc) shows it in the composer card.
        app.incall.screen.protocol.CallNumberInfo card = (app.incall.screen.protocol.CallNumberInfo)
                ((app.incall.ui.InCallFragment) activity.getSupportFragmentManager()
                        .findFragmentByTag("tag_in_call_screen")).callScreen.primaryInfo;
        // The subject "Lunch" sent with id 7 ends up on the media info of the card's primary info.
        assertEquals("Lunch", ((app.dialer.core.multimedia.MediaInfoImpl) card.mediaInfo).subject);
    }

    /** On a build with enriched calls, a call that Telecom adds before the RCS app's SERVICE_UP looks up its session. */
    @Test
    public void callBeforeTheRcsServiceIsUpShowsTheCard() throws Exception {
        com.android.rcsuce.EnrichedCallDetailActivityTest.useRcsStore(RuntimeEnvironment.getApplication());
        // Passes as long as the in-call fragment is attached, which means the screen came up with
        // the RCS store in use.
        assertNotNull(screenFor(Call.STATE_ACTIVE).getSupportFragmentManager().findFragmentByTag("tag_in_call_screen"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dialingCallShowsTheContactCard() throws Exception {
        View card = screenFor(Call.STATE_DIALING).getSupportFragmentManager()
                .findFragmentByTag("tag_in_call_screen").getView();
        // The dialing card shows the formatted number and the "Calling…" status.
        assertEquals("555-1234", ((TextView) card.findViewById(R.id.op_number_as_name)).getText().toString());
        assertEquals("Calling…", ((TextView) card.findViewById(R.id.op_dial_status)).getText().toString());
        assertTrue(card.findViewById(R.id.op_number_as_name).isShown());
        // The stranger's photo mask over the whole card lets the photo and buttons show; no RTT button outside USV.
        View mask = card.findViewById(R.id.op_photo_mask);
        // NATIVE graphics mode makes draw produce real pixels, so the mask's alpha can be read
        // back.
        Bitmap drawn = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        mask.draw(new Canvas(drawn));
        // An alpha below 255 at the mask's center means the mask is translucent there, so what
        // lies behind it can show.
        assertTrue(Color.alpha(drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2)) < 255);
        // The build flag is off by default, so the RTT overflow button stays hidden.
        assertFalse(card.findViewById(R.id.rtt_overflow_button).isShown());
        // The stranger's photo shows on the card behind it.
        View container = card.findViewById(R.id.op_call_card_container);
        // The container is drawn into its own bitmap, with the bitmap's origin at the container's
        // top-left corner.
        Bitmap shown = Bitmap.createBitmap(container.getWidth(), container.getHeight(), Bitmap.Config.ARGB_8888);
        container.draw(new Canvas(shown));
        Rect photo = bounds(card.findViewById(R.id.op_photo));
        // Moves the photo's window bounds into the container bitmap's coordinates, so both pixel
        // reads land inside it.
        photo.offset(-bounds(container).left, -bounds(container).top);
        // A pixel 8 px to the right of the photo must differ from the photo's center, which shows
        // the photo is drawn over its surroundings.
        assertNotEquals(shown.getPixel(photo.right + 8, photo.centerY()), shown.getPixel(photo.centerX(), photo.centerY()));
    }

    /** On a USV carrier's build a dialing RTT call's card shows the RTT overflow button; its menu switches to voice. */
    @Test
    public void usvCallShowsTheRttOverflowMenu() throws Exception {
        // The flag is static, so finally resets it for the tests that follow.
        setBuildFlag("isUsvMode", true);
        try {
            // One pipe's write end and the other pipe's read end become the RTT call's two
            // streams; the RTT mode is 1.
            ParcelFileDescriptor[] in = ParcelFileDescriptor.createPipe();
            ParcelFileDescriptor[] out = ParcelFileDescriptor.createPipe();
            InCallActivity activity = screenFor(ParcelableCall.ParcelableCallBuilder
                    .fromParcelableCall(InCallServiceImplTest.call("tc1", Call.STATE_DIALING, "5551234"))
                    .setAccountHandle(new PhoneAccountHandle(new ComponentName("telephony", "Sim"), "1"))
                    .setProperties(Call.Details.PROPERTY_RTT).setIsRttCallChanged(true)
                    .setRttCall(new ParcelableRttCall(1, out[1], in[0])).createParcelableCall());
            InCallFragment fragment = (InCallFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag("tag_in_call_screen");
            assertTrue(fragment.rttOverflowButton.isShown());
            assertNotNull(fragment.rttOverflowButton.getContentDescription());
            Bitmap drawn = Bitmap.createBitmap(fragment.rttOverflowButton.getWidth(),
                    fragment.rttOverflowButton.getHeight(), Bitmap.Config.ARGB_8888);
            fragment.rttOverflowButton.draw(new Canvas(drawn));
            // Full alpha at the center shows the button is drawn opaque.
            assertEquals(255, Color.alpha(drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2)));
            tap(activity, fragment.rttOverflowButton);
            assertTrue(fragment.rttOverflowPopup.isShowing());
            fragment.rttOverflowPopup.switchToVoiceButton.performClick();
            // The menu's switch-to-voice choice sends a single request to stop RTT on tc1.
            assertEquals(List.of("stop rtt tc1"), telecom.requests);
        } finally {
            setBuildFlag("isUsvMode", false);
        }
    }

    /** Sets one of the data cache's build flags, final fields read from system properties once, for a test. */
    static void setBuildFlag(String name, boolean value) throws Exception {
        // getField finds public fields only.
        Field field = DialerDataCache.class.getField(name);
        Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        // theUnsafe is read by reflection because Unsafe.getUnsafe refuses callers outside the
        // boot class path.
        Unsafe unsafe = (Unsafe) theUnsafe.get(null);
        // Writes straight into the static field's storage. Field.set refuses static final fields,
        // so the write goes through Unsafe instead.
        unsafe.putBoolean(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), value);
    }

    @Test
    public void dialingCallWithNoAccountIsDisconnected() throws Exception {
        screenFor(Call.STATE_DIALING);
        // A dialing call with no account gets a single disconnect request as soon as the screen is
        // up.
        assertEquals(List.of("disconnect tc1"), telecom.requests);
    }

    /** A contact in the Contacts stand-in with the test call's number. */
    static void addContact(String name) {
        Robolectric.setupContentProvider(ContactsStandInProvider.class, ContactsStandInProvider.AUTHORITY);
        ContentValues values = new ContentValues();
        values.put("display_name", name);
        Uri contact = RuntimeEnvironment.getApplication().getContentResolver().insert(Contacts.CONTENT_URI, values);
        values = new ContentValues();
        values.put("contact_id", ContentUris.parseId(contact));
        // The data row is linked to the new contact by contact_id and typed as a phone number;
        // data1 is the number column, filled with the test call's number.
        values.put("mimetype", Phone.CONTENT_ITEM_TYPE);
        values.put("data1", "5551234");
        RuntimeEnvironment.getApplication().getContentResolver().insert(Data.CONTENT_URI, values);
    }

    /** Runs the main looper until the condition holds, while the lookups run on their threads. */
    static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds of 10 ms, about three seconds. It returns quietly if the time runs
        // out, so the caller's own assertion reports the failure.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    @Test
    public void savedContactKeepsItsNameWhenTheNumberIsRecognized() throws Exception {
        addContact("Alice");
        // With a number recognizer installed, the card still has to show the saved contact's name.
        NumberRecognitionTest.installRecognizer(RuntimeEnvironment.getApplication());
        View card = screenFor(Call.STATE_ACTIVE).getSupportFragmentManager()
                .findFragmentByTag("tag_in_call_screen").getView();
        TextView name = card.findViewById(R.id.op_name);
        // The name is filled in by a background lookup, so the test waits until the field has
        // text.
        idleUntil(() -> name.getText().length() > 0);
        assertEquals("Alice", name.getText().toString());
    }

    @Test
    public void recordButtonHandsTheRecorderTheCallersNameAndNumber() throws Exception {
        android.app.Application context = RuntimeEnvironment.getApplication();
        // With a microphone feature and the record permission granted, the record button starts
        // recording without asking for the permission.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        shadowOf(context).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        addContact("Alice");
        InCallActivity activity = screenFor(Call.STATE_DIALING);
        binder.updateCall(ParcelableCall.ParcelableCallBuilder
                .fromParcelableCall(InCallServiceImplTest.call("tc1", Call.STATE_ACTIVE, "5551234"))
                .setConnectTimeMillis(2000L).createParcelableCall());
        idle();
        // Waits for the contact lookup of the only call, so the extras carry the name and not just
        // the number.
        idleUntil(() -> app.incall.CallList.getInstance(context).getInfo(CallManager.instance.calls.get(0).id) != null);
        activity.getSupportFragmentManager().findFragmentByTag("tag_in_call_screen").getChildFragmentManager()
                .findFragmentById(R.id.callButtonFragment).getView().findViewById(3).performClick();
        Intent record = shadowOf(context).getNextStartedService();
        assertEquals("Alice", record.getStringExtra("extra_name"));
        assertEquals("5551234", record.getStringExtra("extra_normalized_number"));
    }

    @Test
    public void dialingCallWithAnAccountIsKept() throws Exception {
        screenFor(ParcelableCall.ParcelableCallBuilder
                .fromParcelableCall(InCallServiceImplTest.call("tc1", Call.STATE_DIALING, "5551234"))
                .setAccountHandle(new PhoneAccountHandle(new ComponentName("telephony", "Sim"), "1"))
                .createParcelableCall());
        // With an account set, no request is made at all.
        assertEquals(List.of(), telecom.requests);
    }

    @Test
    public void callButtonsMuteHoldOpenTheDialpadAndAddACall() throws Exception {
        InCallActivity activity = screenFor(Call.STATE_ACTIVE);
        Fragment buttons = activity.getSupportFragmentManager().findFragmentByTag("tag_in_call_screen")
                .getChildFragmentManager().findFragmentById(R.id.callButtonFragment);
        // A click on the view with id 1 opens the dialpad.
        buttons.getView().findViewById(1).performClick();
        idle();
        assertTrue(activity.isDialpadVisible());
        // A finger reaches the keys, and mute in the button row that stays clear of the open dialpad.
        tap(activity, activity.findViewById(R.id.five));
        // The dialpad key's down and up give "dtmf 5" and "stop dtmf". The tap on id 2 gives "mute
        // true", and it only reaches that button if the open dialpad leaves it uncovered.
        tap(activity, buttons.getView().findViewById(2));
        // The view with id 7 requests a hold of tc1.
        buttons.getView().findViewById(7).performClick();
        assertEquals(List.of("dtmf 5", "stop dtmf", "mute true", "hold tc1"), telecom.requests);
        // The view with id 5, which addCallTurnsOnWhenTheUserUnlocks reads as Add call, closes the
        // dialpad.
        buttons.getView().findViewById(5).performClick();
        idle();
        assertFalse(activity.isDialpadVisible());
        // Keypad opens and closes the dialpad; its own back control closes it too.
        tap(activity, buttons.getView().findViewById(1));
        // The second tap on id 1 closes what the first opened; a third tap opens it again for the
        // back control.
        assertTrue(activity.isDialpadVisible());
        tap(activity, buttons.getView().findViewById(1));
        assertFalse(activity.isDialpadVisible());
        tap(activity, buttons.getView().findViewById(1));
        tap(activity, activity.findViewById(R.id.dialpad_back));
        assertFalse(activity.isDialpadVisible());
    }

    /** Add call waits for the user to unlock the phone, and turns on when they do. */
    @Test
    public void addCallTurnsOnWhenTheUserUnlocks() throws Exception {
        UserManager users = RuntimeEnvironment.getApplication().getSystemService(UserManager.class);
        // The user is locked before the screen is built, so Add call starts out disabled.
        shadowOf(users).setUserUnlocked(false);
        InCallActivity activity = screenFor(Call.STATE_ACTIVE);
        // Calls can be added, so the lock is the only thing keeping the button off.
        shadowOf(service).setCanAddCall(true);
        View addCall = activity.getSupportFragmentManager().findFragmentByTag("tag_in_call_screen")
                .getChildFragmentManager().findFragmentById(R.id.callButtonFragment).getView().findViewById(5);
        assertFalse(addCall.isEnabled());
        shadowOf(users).setUserUnlocked(true);
        // The broadcast goes out through the context held by the button state, so that it reaches
        // its unlock receiver.
        InCallPresenter.getInstance().getCallButtonState().context.sendBroadcast(new Intent(Intent.ACTION_USER_UNLOCKED));
        idle();
        assertTrue(addCall.isEnabled());
    }

    @Test
    public void openDialpadStaysOpenWhenTheScreenIsRecreated() throws Exception {
        InCallActivity activity = screenFor(Call.STATE_ACTIVE);
        tap(activity, activity.getSupportFragmentManager().findFragmentByTag("tag_in_call_screen")
                .getChildFragmentManager().findFragmentById(R.id.callButtonFragment).getView().findViewById(1));
        // The dialpad is opened with a tap on the view with id 1.
        assertTrue(activity.isDialpadVisible());
        screen.recreate();
        idle();
        // The recreated screen is a new instance and is read through screen.get().
        assertTrue(screen.get().isDialpadVisible());
    }

    /** On a USV carrier's build, video with mobile data off leaves the call screen up and the call as it was. */
    @Test
    public void videoUpgradeWithMobileDataOffKeepsTheCall() throws Exception {
        setBuildFlag("isUsvMode", true);
        try {
            InCallActivity activity = screenFor(Call.STATE_ACTIVE);
            // Mobile data is turned off before the upgrade is asked for.
            shadowOf(activity.getSystemService(TelephonyManager.class)).setDataEnabled(false);
            OPCallButtonFragment buttons = (OPCallButtonFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag("tag_in_call_screen").getChildFragmentManager()
                    .findFragmentById(R.id.callButtonFragment);
            buttons.onUpgradeClicked();
            idle();
            assertFalse(activity.isFinishing());
            // No request reaches Telecom and the screen stays up, so the call is left as it was.
            assertEquals(List.of(), telecom.requests);
        } finally {
            setBuildFlag("isUsvMode", false);
        }
    }

    @Test
    public void holdButtonIsSelectedWhileTheCallIsHeld() throws Exception {
        InCallActivity activity = screenFor(Call.STATE_ACTIVE);
        View hold = activity.getSupportFragmentManager().findFragmentByTag("tag_in_call_screen")
                .getChildFragmentManager().findFragmentById(R.id.callButtonFragment).getView().findViewById(7);
        // The first click requests a hold, and the selected state follows only once Telecom
        // reports the call as held.
        hold.performClick();
        binder.updateCall(InCallServiceImplTest.call("tc1", Call.STATE_HOLDING, "5551234"));
        idle();
        assertTrue(hold.isSelected());
        // The second click, on a held call, asks for unhold.
        hold.performClick();
        idle();
        assertEquals(List.of("hold tc1", "unhold tc1"), telecom.requests);
    }

    @Test
    public void rttScreenStopsReadingWhenTheCallEnds() throws Exception {
        ParcelFileDescriptor[] in = ParcelFileDescriptor.createPipe();
        ParcelFileDescriptor[] out = ParcelFileDescriptor.createPipe();
        screenFor(ParcelableCall.ParcelableCallBuilder
                .fromParcelableCall(InCallServiceImplTest.call("tc1", Call.STATE_ACTIVE, "5551234"))
                .setProperties(Call.Details.PROPERTY_RTT).setIsRttCallChanged(true)
                .setRttCall(new ParcelableRttCall(1, out[1], in[0])).createParcelableCall());
        // The RTT presenter's handler is running once an RTT call is on screen.
        assertTrue(RttCallPresenter.getInstance().isHandlerAlive());
        binder.updateCall(InCallServiceImplTest.call("tc1", Call.STATE_DISCONNECTED, "5551234"));
        idle();
        // After the disconnect is idled through, the handler has stopped.
        assertFalse(RttCallPresenter.getInstance().isHandlerAlive());
    }

    /** Typed text reaches the chat whole: letters typed one by one join one line, and a pasted line break starts the next. */
    @Test
    public void rttTypedTextIsKeptWholeInTheChat() throws Exception {
        ParcelFileDescriptor[] in = ParcelFileDescriptor.createPipe();
        ParcelFileDescriptor[] out = ParcelFileDescriptor.createPipe();
        InCallActivity activity = screenFor(ParcelableCall.ParcelableCallBuilder
                .fromParcelableCall(InCallServiceImplTest.call("tc1", Call.STATE_ACTIVE, "5551234"))
                .setProperties(Call.Details.PROPERTY_RTT).setIsRttCallChanged(true)
                .setRttCall(new ParcelableRttCall(1, out[1], in[0])).createParcelableCall());
        RttChatFragment chat = (RttChatFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("tag_rtt_call_screen");
        // "h" and then "i" join into "hi", and the newline ends that line. "there" is left in the
        // input box and becomes the second message.
        chat.inputView.append("h");
        chat.inputView.append("i\nthere");
        // Sending happens on the presenter's own handler thread, so that looper is idled, not the
        // main one.
        shadowOf(RttCallPresenter.getInstance().handlerThread.getLooper()).idle();
        List<String> lines = new ArrayList<>();
        for (RttMessage message : RttCallPresenter.getInstance().getMessages()) {
            lines.add(message.getText());
        }
        assertEquals(List.of("hi", "there"), lines);
        assertEquals("there", chat.inputView.getText().toString());
    }

    /** A held call that was never on the card shows its contact's name; the card swaps, the buttons merge. */
    @Test
    public void activeAndHeldCallsSwapAndMerge() throws Exception {
        addContact("Alice");
        InCallActivity activity = screenFor(ParcelableCall.ParcelableCallBuilder
                .fromParcelableCall(InCallServiceImplTest.call("tc1", Call.STATE_ACTIVE, "5559876"))
                .setCapabilities(Call.Details.CAPABILITY_MERGE_CONFERENCE).createParcelableCall());
        binder.addCall(InCallServiceImplTest.call("tc2", Call.STATE_HOLDING, "5551234"));
        idle();
        TextView held = activity.findViewById(R.id.secondaryCallName);
        // The held call's name comes from an asynchronous contact lookup.
        idleUntil(() -> "Alice".contentEquals(held.getText()));
        assertEquals("Alice", held.getText().toString());
        // Swap asks to unhold the held call tc2, and the view with id 6 asks to merge into tc1.
        activity.findViewById(R.id.secondarySwap).performClick();
        activity.getSupportFragmentManager().findFragmentByTag("tag_in_call_screen").getChildFragmentManager()
                .findFragmentById(R.id.callButtonFragment).getView().findViewById(6).performClick();
        assertEquals(List.of("unhold tc2", "merge tc1"), telecom.requests);
    }

    @Test
    public void deniedRecordPermissionShowsAToast() throws Exception {
        // Request code 99 with result -1, which is PERMISSION_DENIED, for RECORD_AUDIO.
        screenFor(Call.STATE_ACTIVE).onRequestPermissionsResult(99,
                new String[] {android.Manifest.permission.RECORD_AUDIO}, new int[] {-1});
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.op_record_permission_toast),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dialpadKeysPlayDtmfTones() throws Exception {
        InCallActivity activity = screenFor(Call.STATE_ACTIVE);
        // Opens the dialpad directly, without going through the call buttons.
        activity.showDialpad(true, false);
        idle();
        View five = activity.getDialpadFragment().getView().findViewById(R.id.five);
        // The digit stands out from its key.
        Bitmap key = ((BitmapDrawable) five.getBackground()).getBitmap();
        // The key's center pixel and the digit's text color must differ.
        assertNotEquals(key.getPixel(key.getWidth() / 2, key.getHeight() / 2),
                ((TextView) five.findViewById(R.id.dialpad_key_number)).getCurrentTextColor());
        // Pressing and releasing the key sends the tone's start and stop.
        five.setPressed(true);
        five.setPressed(false);
        assertEquals(List.of("dtmf 5", "stop dtmf"), telecom.requests);
        // The keys pressed show in the dialpad's digits field.
        tap(activity, activity.findViewById(R.id.one));
        // "5" was pressed first, so the tap on one appends to give "51".
        TextView digits = activity.findViewById(R.id.digits);
        assertEquals("51", digits.getText().toString());
        // They read on the dialpad's light background.
        Bitmap pad = ((BitmapDrawable) activity.findViewById(R.id.dialpad_view).getBackground()).getBitmap();
        // Color.luminance runs from 0 to 1, so a gap above 0.5 means the digits and the pad
        // background contrast strongly.
        assertTrue(Math.abs(Color.luminance(pad.getPixel(pad.getWidth() / 2, pad.getHeight() / 2))
                - Color.luminance(digits.getCurrentTextColor())) > 0.5);
    }

    @Test
    public void postDialWaitAsksToSendTheDigits() throws Exception {
        screenFor(Call.STATE_ACTIVE);
        // A post-dial wait with "4321" brings up a dialog whose message lists those digits.
        binder.setPostDialWait("tc1", "4321");
        idle();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Send the following tones?\n4321", shadowOf(dialog).getMessage().toString());
        // The positive button sends the post-dial continue with proceed set to true.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("post dial true"), telecom.requests);
    }

    @Test
    public void wifiEventsOfTheCallShowTheirDialogs() throws Exception {
        InCallActivity activity = screenFor(Call.STATE_ACTIVE);
        // A failed handover to Wi-Fi shows a dialog with the failure message.
        binder.onConnectionEvent("tc1", TelephonyManager.EVENT_HANDOVER_TO_WIFI_FAILED, null);
        idle();
        assertEquals(activity.getString(R.string.video_call_lte_to_wifi_failed_message), ((TextView) ShadowDialog
                .getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's OK button only closes it and sends no request.
        idle();
        assertEquals(List.of(), telecom.requests);
        binder.onConnectionEvent("tc1", TelephonyManager.EVENT_NOTIFY_INTERNATIONAL_CALL_ON_WFC, null);
        idle();
        // An international call on Wi-Fi calling shows its own fragment under the
        // international-call tag.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("tag_international_call_on_wifi"));
        binder.onConnectionEvent("tc1", TelephonyManager.EVENT_HANDOVER_VIDEO_FROM_WIFI_TO_LTE, null);
        idle();
        // A video handover from Wi-Fi to LTE is announced with a toast, not a dialog.
        assertEquals(activity.getString(R.string.video_call_wifi_to_lte_handover_toast),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callEndedByTheOtherSideClosesTheScreen() throws Exception {
        InCallActivity activity = screenFor(Call.STATE_ACTIVE);
        binder.updateCall(ParcelableCall.ParcelableCallBuilder
                .fromParcelableCall(InCallServiceImplTest.call("tc1", Call.STATE_DISCONNECTED, "5551234"))
                .setDisconnectCause(new DisconnectCause(DisconnectCause.REMOTE)).createParcelableCall());
        // The screen closes on a delay, so the looper is run two seconds ahead to let that delayed
        // close happen.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void callEndedWithAnErrorShowsItsReasonThenCloses() throws Exception {
        InCallActivity activity = screenFor(Call.STATE_ACTIVE);
        // An error cause with a description shows that description in a dialog before the screen
        // closes.
        binder.updateCall(ParcelableCall.ParcelableCallBuilder
                .fromParcelableCall(InCallServiceImplTest.call("tc1", Call.STATE_DISCONNECTED, "5551234"))
                .setDisconnectCause(new DisconnectCause(DisconnectCause.ERROR, null, "Network busy", null))
                .createParcelableCall());
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Network busy", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The screen finishes only after the dialog is dismissed.
        dialog.dismiss();
        idle();
        assertTrue(activity.isFinishing());
    }
}
