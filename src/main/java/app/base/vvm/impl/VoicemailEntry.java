/*
 * Holds one voicemail row as plain public fields. builder() fixes date and number. The Builder's
 * setters write straight into the entry it wraps, while its public fields are copied across only
 * when build() runs. build() hands out that same wrapped instance rather than a copy, so changes
 * made through the builder afterwards still reach an entry already returned.
 */
package app.base.vvm.impl;

import android.telecom.PhoneAccountHandle;

/** One voicemail, on this device or on the carrier's message store. */
public class VoicemailEntry {
    public long id;
    public long date;
    public String number;
    /**
     * Boxed, so it stays null until setDuration is called.
     */
    public Long duration;
    public String sourcePackage;
    /** The message store's object URL and audio URL, joined by a comma. */
    public String resourceUrl;
    public boolean read;
    public String transcription;
    public int transcriptionState;
    public PhoneAccountHandle phoneAccountHandle;

    public static Builder builder(long date, String number) {
        Builder builder = new Builder();
        builder.entry.date = date;
        builder.entry.number = number;
        return builder;
    }

    public long getId() {
        return id;
    }

    public long getDate() {
        return date;
    }

    public boolean isRead() {
        return read;
    }

    public static class Builder {
        /**
         * Created along with the builder and returned as-is by build().
         */
        private final VoicemailEntry entry = new VoicemailEntry();
        public PhoneAccountHandle phoneAccountHandle;
        public String resourceUrl;
        public String sourcePackage;
        public String transcription;
        public int transcriptionState;

        public Builder setDuration(long duration) {
            entry.duration = duration;
            return this;
        }

        public Builder setRead(boolean read) {
            entry.read = read;
            return this;
        }

        public Builder setId(long id) {
            entry.id = id;
            return this;
        }

        /**
         * Public builder fields left unset overwrite the entry with null or 0.
         */
        public VoicemailEntry build() {
            entry.phoneAccountHandle = phoneAccountHandle;
            entry.resourceUrl = resourceUrl;
            entry.sourcePackage = sourcePackage;
            entry.transcription = transcription;
            entry.transcriptionState = transcriptionState;
            return entry;
        }
    }
}
