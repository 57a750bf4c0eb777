package app.speeddial.favorites.channel;

/** The ways a favorite can be reached. */
public final class Channels {
    private Channels() {
    }

    /** One number of a favorite, for a voice or a video call. */
    public interface ChannelItem {
        /** The Data row id of the number. */
        long getId();

        boolean isVideo();

        /** Whether a call can go out on it now. */
        boolean isAvailable();
    }
}
