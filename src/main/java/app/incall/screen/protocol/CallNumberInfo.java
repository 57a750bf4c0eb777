/*
 * Carries a call's number fields for the screen on top of NumberSource. Builder subclasses collect
 * values through setters, create the info in build, and pass it to fill to copy the shared fields
 * across.
 */
package app.incall.screen.protocol;

/** A call's own number and the number it was forwarded or redirected from, with what the screen shows of it. */
public class CallNumberInfo extends NumberSource {
    public String primaryNumber;
    public String secondaryNumber;
    public boolean isVoiceMailNumber;
    public boolean shouldShowLocation;
    public boolean showName;

    /** Fills a CallNumberInfo; the rapid display and the quick answer build theirs with it. */
    public abstract static class Builder {
        public boolean nameIsNumber;
        public int photoType;
        public boolean isSipCall;
        public boolean isContactPhotoShown;
        public boolean isWorkCall;
        public boolean isSpam;
        public boolean isLocalContact;
        public boolean answeringDisconnectsOngoingCall;
        public boolean isRttCall;
        public boolean showInCallButtonGrid;
        public int numberPresentation;
        public boolean isRapidDisplay;
        public boolean isQuickAnswer;
        public boolean showName;

        public void setNameIsNumber(boolean nameIsNumber) { this.nameIsNumber = nameIsNumber; }
        public void setPhotoType(int photoType) { this.photoType = photoType; }
        public void setIsSipCall(boolean isSipCall) { this.isSipCall = isSipCall; }
        public void setIsContactPhotoShown(boolean shown) { this.isContactPhotoShown = shown; }
        public void setIsWorkCall(boolean isWorkCall) { this.isWorkCall = isWorkCall; }
        public void setIsSpam(boolean isSpam) { this.isSpam = isSpam; }
        public void setIsLocalContact(boolean isLocalContact) { this.isLocalContact = isLocalContact; }
        public void setAnsweringDisconnectsOngoingCall(boolean b) { this.answeringDisconnectsOngoingCall = b; }
        public void setIsRttCall(boolean isRttCall) { this.isRttCall = isRttCall; }
        public void setShowInCallButtonGrid(boolean show) { this.showInCallButtonGrid = show; }
        public void setNumberPresentation(int presentation) { this.numberPresentation = presentation; }
        public void setIsRapidDisplay(boolean isRapidDisplay) { this.isRapidDisplay = isRapidDisplay; }
        public void setIsQuickAnswer(boolean isQuickAnswer) { this.isQuickAnswer = isQuickAnswer; }
        public void setShowName(boolean showName) { this.showName = showName; }

        /**
         * Subclasses create the CallNumberInfo here and are expected to hand it to fill.
         */
        public abstract CallNumberInfo build();

        /** Copies this builder's values into info. */
        protected CallNumberInfo fill(CallNumberInfo info) {
            info.nameIsNumber = nameIsNumber;
            info.photoType = photoType;
            info.isLocalContact = isLocalContact;
            info.isRapidDial = isRapidDisplay;
            info.isRapidAnswer = isQuickAnswer;
            info.showName = showName;
            return info;
        }
    }
}
