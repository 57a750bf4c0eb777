/*
 * A plain holder of public fields for the primary call's display, read directly or through a few
 * getters. empty() returns a CallNumberInfo whose fields are all at their defaults (null, 0 or
 * false).
 */
package app.incall.screen.protocol;

import a.c.f.incall.YuloreInfoLoader;
import android.graphics.drawable.Drawable;
import app.dialer.core.multimedia.MediaInfo;
import app.dialer.incall.call.Call2;

/** The numbers and names that the in-call screen shows for its primary call. */
public class NumberSource {
    public Call2 call;
    public String number;
    public String name;
    public String location;
    public String company;
    public String strangeCallTips;
    public Drawable photo;
    public int photoType;
    public Drawable bigPhoto;
    public Drawable bigPhotoBg;
    public Drawable bigPhotoMask;
    public YuloreInfoLoader.YuloreInfo yuloreInfo;
    public MediaInfo mediaInfo;
    public boolean nameIsNumber;
    public boolean isLocalContact;
    public boolean isExistVideo;
    public boolean isRapidDial;
    public boolean isRapidAnswer;
    /**
     * Filled from NumberInfoValue.Builder's isEmergencyCall when a value comes from that builder.
     */
    public boolean emergency;
    public boolean emergencyOperatorCall;

    /** An empty CallNumberInfo: the yellow-page check casts the shown source to one. */
    public static NumberSource empty() {
        // Because this object is really a CallNumberInfo, casting empty()'s result to that
        // subclass succeeds.
        return new CallNumberInfo();
    }

    public Call2 getCall() {
        return call;
    }

    public boolean isNameFormatNumber() {
        return nameIsNumber;
    }

    public boolean isEmergency() {
        return emergency;
    }

    public boolean isEmergencyOperatorCall() {
        return emergencyOperatorCall;
    }

    public String getStrangeCallTips() {
        return strangeCallTips;
    }
}
