/*
 * Immutable value describing how a call began, built through Builder: each setter stores one value
 * and returns the builder so calls chain, and build copies the values into a new record.
 */
package app.core.dialer.record;

/** How a call was started: its source, the row position picked and the length of the typed query. */
public final class CallRecord {
    public final CallRecordSource source;
    public final int position;
    public final int length;

    private CallRecord(Builder builder) {
        source = builder.source;
        position = builder.position;
        length = builder.length;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private CallRecordSource source;
        private int position;
        private int length;

        public Builder setSource(CallRecordSource source) {
            this.source = source;
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setLength(int length) {
            this.length = length;
            return this;
        }

        /**
         * Setters left uncalled give a null source and a zero position and length; later setter
         * calls do not change records already built.
         */
        public CallRecord build() {
            return new CallRecord(this);
        }
    }
}
