package app.dialer.core.avatar;

/** The letter tile's contact type (LetterTileDrawable) for a call log row without a photo. */
public final class AvatarTypeResolver {
    private AvatarTypeResolver() {
    }

    public static int getAvatarType(boolean isVoicemail, boolean isSpam, boolean isBusiness, int presentation,
            boolean isConference) {
        if (isVoicemail) {
            return 3;
        }
        if (isSpam) {
            return 5;
        }
        if (isBusiness) {
            return 2;
        }
        if (isConference) {
            return 7;
        }
        // A withheld, unknown or payphone number gets the generic avatar.
        return presentation == 1 ? 1 : 6;
    }
}
