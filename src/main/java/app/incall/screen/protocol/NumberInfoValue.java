/*
 * Adds display-only data (photo URI, avatar, wide image, background, extra text, number tag) to
 * the CallNumberInfo fields. The nested Builder keeps every value in a public field. Callers
 * assign those fields directly or through the four setters, then call build(). build() starts from
 * the base builder's fill() and then copies each field onto the new instance.
 */
package app.incall.screen.protocol;

import a.c.f.incall.YuloreInfoLoader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import app.dialer.core.multimedia.MediaInfo;

/** The CallNumberInfo that the in-call activity hands its screen for a rapid display or a quick answer. */
public class NumberInfoValue extends CallNumberInfo {
    public Uri contactPhotoUri;
    public Drawable avatar;
    public Drawable horizontalImage;
    public Drawable background;
    public String extraText;
    public String numberTag;

    public static class Builder extends CallNumberInfo.Builder {
        public Uri contactPhotoUri;
        public Drawable avatar;
        public Drawable horizontalImage;
        public Drawable background;
        public String extraText;
        public String number;
        public String name;
        public String numberTag;
        public Drawable photo;
        public YuloreInfoLoader.YuloreInfo yuloreInfo;
        public String company;
        public MediaInfo multimediaData;
        public boolean isEmergencyCall;
        public boolean shouldShowLocation;
        public String location;
        public boolean isVoiceMailNumber;

        public void setIsEmergencyCall(boolean isEmergencyCall) { this.isEmergencyCall = isEmergencyCall; }
        public void setShouldShowLocation(boolean show) { this.shouldShowLocation = show; }
        public void setLocation(String location) { this.location = location; }
        public void setIsVoiceMailNumber(boolean isVoiceMailNumber) { this.isVoiceMailNumber = isVoiceMailNumber; }

        @Override
        public NumberInfoValue build() {
            // The cast assumes fill() returns the object it was given; any other subclass would
            // throw ClassCastException. Any number, name, photo or other value that fill() wrote
            // is then overwritten by this builder's own fields below.
            NumberInfoValue info = (NumberInfoValue) fill(new NumberInfoValue());
            info.contactPhotoUri = contactPhotoUri;
            info.avatar = avatar;
            info.horizontalImage = horizontalImage;
            info.background = background;
            info.extraText = extraText;
            info.number = number;
            // The one builder number goes into both number and primaryNumber, so they always match
            // on a built value.
            info.primaryNumber = number;
            info.name = name;
            info.numberTag = numberTag;
            info.photo = photo;
            info.yuloreInfo = yuloreInfo;
            info.company = company;
            // Builder field names differ from the targets here: multimediaData becomes mediaInfo,
            // and isEmergencyCall becomes emergency, which NumberSource.isEmergency() returns.
            info.mediaInfo = multimediaData;
            info.emergency = isEmergencyCall;
            info.shouldShowLocation = shouldShowLocation;
            info.location = location;
            info.isVoiceMailNumber = isVoiceMailNumber;
            return info;
        }
    }
}
