package app.dialer.core.multimedia;

import android.net.Uri;

/** What a call composer sends with a call: subject, image, location and the important flag. */
public abstract class MediaInfo {
    public static final MediaInfo DEFAULT = newBuilder().build();

    public static Builder newBuilder() {
        return new MediaInfoImpl.Builder();
    }

    /** True when there is anything to show. */
    public abstract boolean isValid();

    public abstract static class Builder {
        public abstract Builder setImage(Uri image, String mimeType);

        public abstract Builder setImportant(boolean important);

        public abstract MediaInfo build();
    }
}
