/*
 * Holds where a contact's photo is loaded from as a protobuf-lite message whose bitField0_ records
 * which fields are present. The static setters set or clear a field together with its bit, writeTo
 * and getSerializedSize take in only the present fields, and dynamicMethod answers the library's
 * calls to build, merge, parse and copy. A Builder's editInstance hands out the mutable message
 * that the setters work on. DEFAULT_INSTANCE is frozen once in the static block and shared as the
 * empty value.
 */
package app.core.dialer.photo;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Protobuf-lite message: what a contact's photo is loaded from. Presence bit, then wire field:
 * timestamp 8/1, photoUri 16/2, displayName 32/3, lookupUri 64/4, phoneLabel 128/5,
 * contactId 0x2000/6, starred 0x4000/7.
 */
public final class ContactRecord extends GeneratedMessageLite<ContactRecord, ContactRecord.Builder> {
    public static final ContactRecord DEFAULT_INSTANCE = new ContactRecord();
    /**
     * Made lazily under the class lock in GET_PARSER; volatile so other threads see the finished
     * parser.
     */
    public static volatile Parser<ContactRecord> PARSER;

    /**
     * Presence bits, one per field as in the class comment; a field goes on the wire only while
     * its bit is set, so an empty string with its bit set is still written.
     */
    public int bitField0_;
    public long timestamp_;
    /**
     * Strings start empty, not null, so writing and sizing never meet null.
     */
    public String photoUri_ = "";
    public String displayName_ = "";
    public String lookupUri_ = "";
    public String phoneLabel_ = "";
    public long contactId_;
    public boolean starred_;

    static {
        // Freezes the shared default, so builders copy it before any edit instead of changing it.
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ContactRecord, Builder> {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }

        /** The message being built, made private to this builder first; the static setters fill it. */
        public ContactRecord editInstance() {
            // copyOnWrite gives this builder its own copy of the message while it still shares
            // one, so the setters never reach DEFAULT_INSTANCE.
            copyOnWrite();
            return instance;
        }
    }

    /** A null value clears the field. */
    public static void setPhotoUri(ContactRecord record, String value) {
        record.photoUri_ = value == null ? "" : value;
        // Example: with bitField0_ at 0, a non-null value makes it 16; a null value afterwards
        // clears bit 16 again, and writeTo then leaves the field out.
        record.bitField0_ = value == null ? record.bitField0_ & ~16 : record.bitField0_ | 16;
    }

    public static void setDisplayName(ContactRecord record, String value) {
        record.displayName_ = value == null ? "" : value;
        record.bitField0_ = value == null ? record.bitField0_ & ~32 : record.bitField0_ | 32;
    }

    public static void setLookupUri(ContactRecord record, String value) {
        record.lookupUri_ = value == null ? "" : value;
        record.bitField0_ = value == null ? record.bitField0_ & ~64 : record.bitField0_ | 64;
    }

    public static void setPhoneLabel(ContactRecord record, String value) {
        record.phoneLabel_ = value == null ? "" : value;
        record.bitField0_ = value == null ? record.bitField0_ & ~128 : record.bitField0_ | 128;
    }

    /**
     * Takes a mask such as 0x2000 rather than a field number; a mask of several bits is true when
     * any one of them is set.
     */
    public boolean has(int bit) {
        return (bitField0_ & bit) != 0;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Fields go out in field-number order, and unknown fields read earlier are written back
        // after them.
        if (has(8)) output.writeInt64(1, timestamp_);
        if (has(16)) output.writeString(2, photoUri_);
        if (has(32)) output.writeString(3, displayName_);
        if (has(64)) output.writeString(4, lookupUri_);
        if (has(128)) output.writeString(5, phoneLabel_);
        if (has(0x2000)) output.writeInt64(6, contactId_);
        if (has(0x4000)) output.writeBool(7, starred_);
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // -1 means not yet computed; once a size is stored, later calls return it without
        // recounting.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if (has(8)) size += CodedOutputStream.computeInt64Size(1, timestamp_);
        if (has(16)) size += CodedOutputStream.computeStringSize(2, photoUri_);
        if (has(32)) size += CodedOutputStream.computeStringSize(3, displayName_);
        if (has(64)) size += CodedOutputStream.computeStringSize(4, lookupUri_);
        if (has(128)) size += CodedOutputStream.computeStringSize(5, phoneLabel_);
        if (has(0x2000)) size += CodedOutputStream.computeInt64Size(6, contactId_);
        if (has(0x4000)) size += CodedOutputStream.computeBoolSize(7, starred_);
        size += unknownFields.getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    protected Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ContactRecord();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                ContactRecord other = (ContactRecord) arg1;
                timestamp_ = visitor.visitLong(has(8), timestamp_, other.has(8), other.timestamp_);
                photoUri_ = visitor.visitString(has(16), photoUri_, other.has(16), other.photoUri_);
                displayName_ = visitor.visitString(has(32), displayName_, other.has(32), other.displayName_);
                lookupUri_ = visitor.visitString(has(64), lookupUri_, other.has(64), other.lookupUri_);
                phoneLabel_ = visitor.visitString(has(128), phoneLabel_, other.has(128), other.phoneLabel_);
                contactId_ = visitor.visitLong(has(0x2000), contactId_, other.has(0x2000), other.contactId_);
                starred_ = visitor.visitBoolean(has(0x4000), starred_, other.has(0x4000), other.starred_);
                // Only a merge ORs in the other message's presence bits, so fields set there
                // become present here.
                if (visitor == MergeFromVisitor.INSTANCE) {
                    bitField0_ |= other.bitField0_;
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                try {
                    // Each tag is the field number shifted left by 3 plus the wire type: 8 is
                    // field 1 as a varint, 18 is field 2 length-delimited, 56 is field 7 as a
                    // varint; tag 0 ends the input.
                    for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
                        switch (tag) {
                            case 8: bitField0_ |= 8; timestamp_ = input.readInt64(); break;
                            case 18: bitField0_ |= 16; photoUri_ = input.readString(); break;
                            case 26: bitField0_ |= 32; displayName_ = input.readString(); break;
                            case 34: bitField0_ |= 64; lookupUri_ = input.readString(); break;
                            case 42: bitField0_ |= 128; phoneLabel_ = input.readString(); break;
                            case 48: bitField0_ |= 0x2000; contactId_ = input.readInt64(); break;
                            case 56: bitField0_ |= 0x4000; starred_ = input.readBool(); break;
                            default:
                                // Any other tag is kept as an unknown field; when
                                // parseUnknownField returns false, the loop stops reading.
                                if (!parseUnknownField(tag, input)) {
                                    return DEFAULT_INSTANCE;
                                }
                        }
                    }
                } catch (IOException e) {
                    // Read errors leave as an unchecked exception.
                    throw new RuntimeException(e);
                }
                return DEFAULT_INSTANCE;
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (ContactRecord.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
    }
}
