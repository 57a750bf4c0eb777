/*
 * The builder's setters fill its public fields, and build copies them into this final value, so
 * later changes to the builder leave an already built MediaInfo as it was.
 */
package app.dialer.core.multimedia;

import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;

/** The value behind MediaInfo; the location's extras carry its name under "location_name". */
public final class MediaInfoImpl extends MediaInfo {
    public final String subject;
    public final Uri image;
    public final String imageMimeType;
    public final Location location;
    public final boolean important;

    MediaInfoImpl(Builder builder) {
        subject = builder.subject;
        image = builder.image;
        imageMimeType = builder.imageMimeType;
        location = builder.location;
        important = builder.important;
    }

    @Override
    public boolean isValid() {
        // An empty subject counts as none: a subject of "" with nothing else set gives false, and
        // a mime type without an image never makes it valid.
        return !TextUtils.isEmpty(subject) || image != null || location != null || important;
    }

    @Override
    public String toString() {
        return "MediaInfo{subject=" + subject + ", image=" + image + ", location=" + location
                + ", important=" + important + "}";
    }

    public static final class Builder extends MediaInfo.Builder {
        public String subject;
        public Uri image;
        public String imageMimeType;
        public Location location;
        public boolean important;

        @Override
        public Builder setImage(Uri image, String mimeType) {
            // The image and its mime type are set together; a null image leaves the value without
            // one even when a type is passed.
            this.image = image;
            this.imageMimeType = mimeType;
            return this;
        }

        @Override
        public Builder setImportant(boolean important) {
            this.important = important;
            return this;
        }

        @Override
        public MediaInfo build() {
            return new MediaInfoImpl(this);
        }
    }
}
