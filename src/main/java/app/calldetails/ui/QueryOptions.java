/*
 * Defines three protobuf-lite messages that can be built and written but not parsed. QueryOptions
 * holds a repeated CallDetailsEntry, and each entry carries call-log scalars plus repeated
 * CallEvent and EnrichedCall messages. Builders start from a frozen shared default, and every
 * setter calls copyOnWrite before touching the builder's instance. writeTo and getSerializedSize
 * walk the fields in the same order under the same skip-if-default tests, so the cached size
 * matches the bytes written. dynamicMethod answers the library's per-type requests.
 */
package app.calldetails.ui;

import android.provider.CallLog;

import app.store.event.CallEvent;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;

import java.io.IOException;

/**
 * Protobuf-lite message (proto3: a field is written only when it differs from its default): the
 * call-log entries of one call-details screen, field 1.
 */
public final class QueryOptions extends GeneratedMessageLite<QueryOptions, QueryOptions.Builder> {
    /**
     * The shared empty message: newBuilder and the default branch of dynamicMethod hand it out, so
     * it must never be changed.
     */
    public static final QueryOptions DEFAULT_INSTANCE = new QueryOptions();
    /**
     * Starts as the library's immutable empty list; the builder swaps in a mutable copy before the
     * first add.
     */
    public Internal.ProtobufList<CallDetailsEntry> entries = emptyProtobufList();

    static {
        // Freezes the shared default's list so nothing can add to it.
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Each call returns a separate builder based on the empty default.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<QueryOptions, Builder> {
        Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder addEntries(CallDetailsEntry entry) {
            // Must come first: after build(), the builder's instance is the returned message, and
            // copyOnWrite moves the builder onto a fresh copy so that message keeps its entries.
            copyOnWrite();
            // An immutable list would throw UnsupportedOperationException on add, so it is copied
            // once and later adds reuse the copy.
            if (!instance.entries.isModifiable()) {
                instance.entries = mutableCopy(instance.entries);
            }
            instance.entries.add(entry);
            return this;
        }
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        for (CallDetailsEntry entry : entries) {
            // Each entry becomes its own length-delimited record under tag 1, in list order; an
            // empty list writes no bytes.
            output.writeMessage(1, entry);
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 means not yet computed; the first call sums the entries and caches the total.
        // Example: an entry with only callLogId 5 and callType 1 is 4 bytes (two 1-byte tags, two
        // 1-byte varints); as field 1 it adds a tag byte and a length byte, making 6.
        int size = memoizedSerializedSize;
        if (size == -1) {
            size = 0;
            for (CallDetailsEntry entry : entries) {
                size += CodedOutputStream.computeMessageSize(1, entry);
            }
            memoizedSerializedSize = size;
        }
        return size;
    }

    @Override
    protected Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        // VISIT lets a library visitor combine this message with another; a merge appends the
        // other's entries. MAKE_IMMUTABLE freezes the list, and the NEW_ cases feed builders and
        // copyOnWrite.
        switch (method) {
            case VISIT:
                entries = ((Visitor) arg0).visitList(entries, ((QueryOptions) arg1).entries);
                return this;
            case MAKE_IMMUTABLE:
                entries.makeImmutable();
                return null;
            case NEW_MUTABLE_INSTANCE:
                return new QueryOptions();
            case NEW_BUILDER:
                return new Builder();
            case MERGE_FROM_STREAM:
            // Parsing from bytes or through a parser throws for this message.
            case GET_PARSER:
                throw new UnsupportedOperationException("not parsed");
            default:
                // Every other request, including the one for the default instance, gets the shared
                // default.
                return DEFAULT_INSTANCE;
        }
    }

    /**
     * One call-log row. Fields: callLogId 1, callType 2, callFeatures 3, date 4, duration 5,
     * dataUsage 6, location 7, isTachyonCall 8, transcriptCount 9, description 10,
     * accountComponentName 11, accountId 12, historyResults 13 (the enriched-call events found for
     * the row), attachments 14.
     */
    public static final class CallDetailsEntry extends GeneratedMessageLite<CallDetailsEntry, CallDetailsEntry.Builder> {
        /**
         * Shared frozen empty entry; newBuilder starts from it.
         */
        public static final CallDetailsEntry DEFAULT_INSTANCE = new CallDetailsEntry();
        public long callLogId;
        public int callType;
        public int callFeatures;
        public long date;
        public long duration;
        public long dataUsage;
        /**
         * String fields start as "" and must not become null, because the isEmpty tests in writeTo
         * and getSerializedSize would throw.
         */
        public String location = "";
        public boolean isTachyonCall;
        public int transcriptCount;
        public String description = "";
        public String accountComponentName = "";
        public String accountId = "";
        public Internal.ProtobufList<CallEvent> historyResults = emptyProtobufList();
        public Internal.ProtobufList<EnrichedCall> attachments = emptyProtobufList();

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public boolean isVideoCall() {
            // Tests only the video bit. Example: features 5 has bit 1 set and counts as video;
            // features 4 does not.
            return (callFeatures & CallLog.Calls.FEATURES_VIDEO) == CallLog.Calls.FEATURES_VIDEO;
        }

        /**
         * An index outside 0 to size-1 throws IndexOutOfBoundsException.
         */
        public EnrichedCall getEnrichedCall(int index) {
            return attachments.get(index);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<CallDetailsEntry, Builder> {
            Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setCallId(long value) {
                // As in every setter below, copyOnWrite runs first so a message already returned
                // by build() is left unchanged.
                copyOnWrite();
                instance.callLogId = value;
                return this;
            }

            public Builder setCallType(int value) {
                copyOnWrite();
                instance.callType = value;
                return this;
            }

            public Builder setFeatures(int value) {
                copyOnWrite();
                instance.callFeatures = value;
                return this;
            }

            public Builder setDate(long value) {
                copyOnWrite();
                instance.date = value;
                return this;
            }

            public Builder setDuration(long value) {
                copyOnWrite();
                instance.duration = value;
                return this;
            }

            public Builder setDataUsage(long value) {
                copyOnWrite();
                instance.dataUsage = value;
                return this;
            }

            public Builder setLocation(String value) {
                copyOnWrite();
                instance.location = value;
                return this;
            }

            public Builder setIsTachyonCall(boolean value) {
                copyOnWrite();
                instance.isTachyonCall = value;
                return this;
            }

            public Builder setTranscriptCount(int value) {
                copyOnWrite();
                instance.transcriptCount = value;
                return this;
            }

            public Builder addAllHistoryResults(Iterable<? extends CallEvent> values) {
                copyOnWrite();
                // The immutable starting list is copied once; values are appended in iteration
                // order, and duplicates are kept.
                if (!instance.historyResults.isModifiable()) {
                    instance.historyResults = mutableCopy(instance.historyResults);
                }
                for (CallEvent value : values) {
                    instance.historyResults.add(value);
                }
                return this;
            }
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // A field equal to its default (0, false or "") is skipped, so a reader can't tell it
            // from unset. Example: duration 200 writes tag byte 40 and then the two-byte varint of
            // 200, three bytes in all; duration 0 writes nothing.
            if (callLogId != 0) output.writeInt64(1, callLogId);
            if (callType != 0) output.writeInt32(2, callType);
            if (callFeatures != 0) output.writeInt32(3, callFeatures);
            if (date != 0) output.writeInt64(4, date);
            if (duration != 0) output.writeInt64(5, duration);
            if (dataUsage != 0) output.writeInt64(6, dataUsage);
            if (!location.isEmpty()) output.writeString(7, location);
            // Written only when true, as tag byte 64 followed by byte 1.
            if (isTachyonCall) output.writeBool(8, true);
            if (transcriptCount != 0) output.writeInt32(9, transcriptCount);
            if (!description.isEmpty()) output.writeString(10, description);
            if (!accountComponentName.isEmpty()) output.writeString(11, accountComponentName);
            if (!accountId.isEmpty()) output.writeString(12, accountId);
            // Each event and each attachment is a separate length-delimited record under its tag,
            // in list order.
            for (CallEvent event : historyResults) output.writeMessage(13, event);
            for (EnrichedCall call : attachments) output.writeMessage(14, call);
        }

        @Override
        public int getSerializedSize() {
            // Must count exactly the fields writeTo writes, under the same tests, or the cached
            // size disagrees with the output.
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            // Example: callLogId 300 costs 1 tag byte plus a 2-byte varint, 3 bytes.
            if (callLogId != 0) size += CodedOutputStream.computeInt64Size(1, callLogId);
            if (callType != 0) size += CodedOutputStream.computeInt32Size(2, callType);
            if (callFeatures != 0) size += CodedOutputStream.computeInt32Size(3, callFeatures);
            if (date != 0) size += CodedOutputStream.computeInt64Size(4, date);
            if (duration != 0) size += CodedOutputStream.computeInt64Size(5, duration);
            if (dataUsage != 0) size += CodedOutputStream.computeInt64Size(6, dataUsage);
            if (!location.isEmpty()) size += CodedOutputStream.computeStringSize(7, location);
            if (isTachyonCall) size += CodedOutputStream.computeBoolSize(8, true);
            if (transcriptCount != 0) size += CodedOutputStream.computeInt32Size(9, transcriptCount);
            if (!description.isEmpty()) size += CodedOutputStream.computeStringSize(10, description);
            if (!accountComponentName.isEmpty()) size += CodedOutputStream.computeStringSize(11, accountComponentName);
            if (!accountId.isEmpty()) size += CodedOutputStream.computeStringSize(12, accountId);
            for (CallEvent event : historyResults) size += CodedOutputStream.computeMessageSize(13, event);
            for (EnrichedCall call : attachments) size += CodedOutputStream.computeMessageSize(14, call);
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        protected Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            // Each scalar is given to the visitor with a presence flag on each side, meaning
            // "differs from default"; a merge takes the other value only when it is non-zero or
            // non-empty.
            switch (method) {
                case VISIT:
                    Visitor v = (Visitor) arg0;
                    CallDetailsEntry o = (CallDetailsEntry) arg1;
                    callLogId = v.visitLong(callLogId != 0, callLogId, o.callLogId != 0, o.callLogId);
                    callType = v.visitInt(callType != 0, callType, o.callType != 0, o.callType);
                    callFeatures = v.visitInt(callFeatures != 0, callFeatures, o.callFeatures != 0, o.callFeatures);
                    date = v.visitLong(date != 0, date, o.date != 0, o.date);
                    duration = v.visitLong(duration != 0, duration, o.duration != 0, o.duration);
                    dataUsage = v.visitLong(dataUsage != 0, dataUsage, o.dataUsage != 0, o.dataUsage);
                    location = v.visitString(!location.isEmpty(), location, !o.location.isEmpty(), o.location);
                    // A boolean is its own presence flag, so a false on the other side never
                    // clears a true here.
                    isTachyonCall = v.visitBoolean(isTachyonCall, isTachyonCall, o.isTachyonCall, o.isTachyonCall);
                    transcriptCount = v.visitInt(transcriptCount != 0, transcriptCount, o.transcriptCount != 0, o.transcriptCount);
                    description = v.visitString(!description.isEmpty(), description, !o.description.isEmpty(), o.description);
                    accountComponentName = v.visitString(!accountComponentName.isEmpty(), accountComponentName,
                            !o.accountComponentName.isEmpty(), o.accountComponentName);
                    accountId = v.visitString(!accountId.isEmpty(), accountId, !o.accountId.isEmpty(), o.accountId);
                    // Lists go to the visitor whole; a merge appends the other entry's items to
                    // this entry's.
                    historyResults = v.visitList(historyResults, o.historyResults);
                    attachments = v.visitList(attachments, o.attachments);
                    return this;
                case MAKE_IMMUTABLE:
                    // Freezes both lists; the scalar and string fields need nothing.
                    historyResults.makeImmutable();
                    attachments.makeImmutable();
                    return null;
                case NEW_MUTABLE_INSTANCE:
                    return new CallDetailsEntry();
                case NEW_BUILDER:
                    return new Builder();
                case MERGE_FROM_STREAM:
                case GET_PARSER:
                    throw new UnsupportedOperationException("not parsed");
                default:
                    return DEFAULT_INSTANCE;
            }
        }
    }

    /** What an enriched call carried: important 1, subject 2, location 3, imageUri 4. */
    public static final class EnrichedCall extends GeneratedMessageLite<EnrichedCall, EnrichedCall.Builder> {
        /**
         * Shared frozen empty attachment used by its builder.
         */
        public static final EnrichedCall DEFAULT_INSTANCE = new EnrichedCall();
        public long important;
        public String subject = "";
        public String location = "";
        public String imageUri = "";

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<EnrichedCall, Builder> {
            Builder() {
                super(DEFAULT_INSTANCE);
            }
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Same default-skipping rule: an attachment with every field at default writes no
            // bytes, and inside an entry it costs only tag 114 and a zero length, 2 bytes.
            if (important != 0) output.writeInt64(1, important);
            if (!subject.isEmpty()) output.writeString(2, subject);
            if (!location.isEmpty()) output.writeString(3, location);
            if (!imageUri.isEmpty()) output.writeString(4, imageUri);
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (important != 0) size += CodedOutputStream.computeInt64Size(1, important);
            if (!subject.isEmpty()) size += CodedOutputStream.computeStringSize(2, subject);
            if (!location.isEmpty()) size += CodedOutputStream.computeStringSize(3, location);
            if (!imageUri.isEmpty()) size += CodedOutputStream.computeStringSize(4, imageUri);
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        protected Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case VISIT:
                    Visitor v = (Visitor) arg0;
                    EnrichedCall o = (EnrichedCall) arg1;
                    // A merge keeps this attachment's value for any field the other leaves at its
                    // default.
                    important = v.visitLong(important != 0, important, o.important != 0, o.important);
                    subject = v.visitString(!subject.isEmpty(), subject, !o.subject.isEmpty(), o.subject);
                    location = v.visitString(!location.isEmpty(), location, !o.location.isEmpty(), o.location);
                    imageUri = v.visitString(!imageUri.isEmpty(), imageUri, !o.imageUri.isEmpty(), o.imageUri);
                    return this;
                case MAKE_IMMUTABLE:
                    // There are no lists to freeze.
                    return null;
                case NEW_MUTABLE_INSTANCE:
                    return new EnrichedCall();
                case NEW_BUILDER:
                    return new Builder();
                // Parsing this message throws as well.
                case MERGE_FROM_STREAM:
                case GET_PARSER:
                    throw new UnsupportedOperationException("not parsed");
                default:
                    return DEFAULT_INSTANCE;
            }
        }
    }
}
