/*
 * Holds, in static fields, what the in-call screen shows for a dialled number during rapid
 * display, so dialler and screen share one snapshot without passing objects around. Setters write
 * single fields; clearContactInfo drops caller details, clearRapidDisplay also drops the number
 * and call type, and reset returns most fields to their defaults. updateState turns isActive off
 * once CallManager has a live call and neither an outgoing nor a pending outgoing call remains.
 * The instance from getInstance carries no state of its own.
 */
package a.c.f.incall;

import app.dialer.common.log.Logger;
import app.dialer.incall.call.Call2;

import android.graphics.drawable.Drawable;
import android.telecom.PhoneAccountHandle;

public class RapidDisplayManager {

    public static RapidDisplayManager sInstance;
    
    public static boolean isActive = false;
    public static String number = null;
    public static String label = null;
    public static String formattedNumber = null;
    public static String name = null;
    public static Drawable photo = null;
    public static Drawable defaultPhoto = null;
    public static Drawable callScreenPhoto = null;
    public static Drawable backgroundDrawable = null;
    public static String subtitle = null;
    public static int slotIndex = 0;
    public static int colorIndex = 0;
    /**
     * -1 means no display chosen; reset restores it.
     */
    public static int displayId = -1;
    public static int callCount = 0;
    public static YuloreInfoLoader.YuloreInfo callInfo = null;
    public static Call2 callData = null;
    public static int simSlot = -1;
    public static boolean dialLocked = false;
    public static PhoneAccountHandle phoneAccount = null;
    public static boolean shown = false;

    public static void setColorIndex(int index) {
        colorIndex = index;
    }

    /**
     * Double-checked creation under the class lock; every field read through the instance is still
     * static.
     */
    public static RapidDisplayManager getInstance() {
        if (sInstance == null) {
            synchronized (RapidDisplayManager.class) {
                if (sInstance == null) {
                    sInstance = new RapidDisplayManager();
                }
            }
        }
        return sInstance;
    }

    public static void setSlotIndex(int slotIndex) {
        RapidDisplayManager.slotIndex = slotIndex;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Clears company, tags and images through clearContactInfo and drops the dial lock, but leaves
     * simSlot, phoneAccount, audioRoute, supportedAudioRoutes and showLocation as they were, so
     * callers must set those themselves.
     */
    public static void reset() {
        isActive = false;
        number = null;
        label = null;
        formattedNumber = null;
        name = null;
        photo = null;
        subtitle = null;
        defaultPhoto = null;
        callScreenPhoto = null;
        backgroundDrawable = null;
        slotIndex = 0;
        colorIndex = 0;
        displayId = -1;
        callCount = 0;
        callInfo = null;
        callData = null;
        clearContactInfo();
        outgoingCallType = 0;
        lastPrimaryInfo = null;
        releaseRapidDialLock();
        shown = false;
    }

    /**
     * Only clears the flag and logs.
     */
    public static void releaseRapidDialLock() {
        Logger.i("OPRapidDisplayManager", "releaseRapidDialLock");
        dialLocked = false;
    }

    public static void setDisplayId(int displayId) {
        RapidDisplayManager.displayId = displayId;
    }

    public static void setShown(boolean shown) {
        RapidDisplayManager.shown = shown;
    }

    /** What the dialled number is: 0 unknown, 1 voicemail, 2 emergency, 3 a contact. */
    public static int numberType = 0;
    public static String company = null;
    public static String numberTag = null;
    public static String extraText = null;
    public static Drawable avatar = null;
    public static Drawable horizontalImage = null;
    public static Drawable background = null;
    /** The dialler's call type (2: voicemail). */
    public static int outgoingCallType = 0;
    /** The audio route and the routes the dialler had when the call was placed. */
    public static int audioRoute = 0;
    public static int supportedAudioRoutes = 0;
    public static boolean showLocation = false;

    public static void setAudioSupport(int routes) {
        supportedAudioRoutes = routes;
    }

    public static void setAudioRoute(int route) {
        audioRoute = route;
    }

    public static void setShowLocation(boolean show) {
        showLocation = show;
    }

    /** Forgets the caller details once the screen has shown them. */
    public static void clearContactInfo() {
        name = null;
        company = null;
        numberTag = null;
        numberType = 0;
        photo = null;
        avatar = null;
        horizontalImage = null;
        background = null;
        extraText = null;
        callInfo = null;
    }

    /** Leaves rapid display: nothing of the last dialled number is shown any more. */
    public static void clearRapidDisplay() {
        clearContactInfo();
        number = null;
        outgoingCallType = 0;
        showLocation = false;
    }

    /** The number info of the last rapid display, which the contact card reuses for the same number. */
    public static app.incall.screen.protocol.NumberSource lastPrimaryInfo = null;

    /** Rapid display lasts until Telecom's own call for the number has left dialing. */
    public static void updateState() {
        app.dialer.incall.call.CallManager calls = app.dialer.incall.call.CallManager.instance;
        if (isActive && calls.hasLiveCall() && calls.getOutgoingCall() == null && calls.getPendingOutgoingCall() == null) {
            isActive = false;
        }
    }
}
