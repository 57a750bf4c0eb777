/*
 * Holds one call event as a protocol buffer lite message with eight optional fields, each marked
 * present by one bit in bitField0. The static setters store a value and set its bit. writeTo and
 * getSerializedSize handle only fields whose bit is set, plus any unknown fields kept from
 * parsing. dynamicMethod answers the runtime's requests to merge, parse, freeze, create builders
 * and supply the parser. CallType maps the call kind to wire numbers 1 to 4.
 */
package app.store.event;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class CallEvent extends GeneratedMessageLite<CallEvent, CallEvent.Builder> implements CallEventOrBuilder {
    /**
     * Shared empty message, frozen in the static block; returned for default-instance requests and
     * after a parse.
     */
    public static final CallEvent DEFAULT_INSTANCE;
    /**
     * Built lazily in dynamicMethod under the class lock; volatile so the double-checked read sees
     * a fully built parser.
     */
    public static volatile Parser<CallEvent> PARSER;
    /**
     * Presence bits: 1 callType, 2 callerId, 4 calleeId, 8 displayName, 16 startTime, 32 endTime,
     * 64 token, 128 reason.
     */
    public int bitField0;
    public String callerId;
    public String calleeId;
    public int callType;
    public String displayName;
    public long endTime;
    public String reason;
    public long startTime;
    public String token;

    public static final class Builder extends GeneratedMessageLite.Builder<CallEvent, Builder> implements CallEventOrBuilder {
         /**
          * Starts from the shared default instance; copyOnWrite gives the builder its own copy
          * before the first edit, so the default is never changed.
          */
         public Builder() {
            super(CallEvent.DEFAULT_INSTANCE);
        }

        /** The message being built, made private to this builder first; the static setters fill it. */
        public CallEvent editInstance() {
            copyOnWrite();
            return instance;
        }
    }

    /**
     * Each kind carries its wire number; 0 and numbers above 4 have no constant.
     */
    public enum CallType implements Internal.EnumLite {
        INCOMING_CALL_COMPOSER(1),
        OUTGOING_CALL_COMPOSER(2),
        INCOMING_POST_CALL(3),
        OUTGOING_POST_CALL(4);
        
        public static final int INCOMING_CALL_COMPOSER_VALUE = 1;
        public static final int INCOMING_POST_CALL_VALUE = 3;
        public static final int OUTGOING_CALL_COMPOSER_VALUE = 2;
        public static final int OUTGOING_POST_CALL_VALUE = 4;
        public final int value;
        /**
         * Lookup the protobuf runtime uses for this enum; it only delegates to forNumber.
         */
        public static final Internal.EnumLiteMap<CallType> internalValueMap = new Internal.EnumLiteMap<CallType>() {
            @Override
            public CallType findValueByNumber(int number) {
                return CallType.forNumber(number);
            }
        };

        CallType(int value) {
            this.value = value;
        }

        /**
         * Returns the constant for a wire number or null for any other number, e.g. 3 gives
         * INCOMING_POST_CALL and 5 gives null; parsing relies on that null to set unknown numbers
         * aside.
         */
        public static CallType forNumber(int number) {
            if (number == 1) {
                return INCOMING_CALL_COMPOSER;
            }
            if (number == 2) {
                return OUTGOING_CALL_COMPOSER;
            }
            if (number == 3) {
                return INCOMING_POST_CALL;
            }
            if (number != 4) {
                return null;
            }
            return OUTGOING_POST_CALL;
        }

        public static Internal.EnumLiteMap<CallType> internalGetValueMap() {
            return internalValueMap;
        }

        @Deprecated
        public static CallType valueOf(int number) {
            return forNumber(number);
        }

        @Override
        public final int getNumber() {
            return this.value;
        }
    }

    static {
        CallEvent callEvent = new CallEvent();
        DEFAULT_INSTANCE = callEvent;
        // Freezes the shared default so no caller can change it.
        callEvent.makeImmutable();
    }

    /**
     * Strings start non-null and callType at 1 with no presence bits set, so a fresh event writes
     * out only its unknown fields.
     */
    public CallEvent() {
        String str = "";
        this.callType = 1;
        this.callerId = str;
        this.calleeId = str;
        this.displayName = str;
        this.token = str;
        this.reason = str;
    }

    /**
     * Each setter rejects null, stores the value and sets the field's bit; here the enum's wire
     * number is stored, not the enum itself.
     */
    public static void setCallType(CallEvent callEvent, CallType callType) {
        if (callType == null) {
            throw new NullPointerException();
        }
        callEvent.bitField0 |= 1;
        callEvent.callType = callType.getNumber();
    }

    /**
     * reason uses bit 128 and wire field 10.
     */
    public static void setReason(CallEvent callEvent, String reason) {
        if (reason == null) {
            throw new NullPointerException();
        }
        callEvent.bitField0 |= 128;
        callEvent.reason = reason;
    }

    public static void setCallerId(CallEvent callEvent, String callerId) {
        if (callerId == null) {
            throw new NullPointerException();
        }
        callEvent.bitField0 |= 2;
        callEvent.callerId = callerId;
    }

    public static void setCalleeId(CallEvent callEvent, String calleeId) {
        if (calleeId == null) {
            throw new NullPointerException();
        }
        callEvent.bitField0 |= 4;
        callEvent.calleeId = calleeId;
    }

    /**
     * token uses bit 64 and wire field 9.
     */
    public static void setToken(CallEvent callEvent, String token) {
        if (token == null) {
            throw new NullPointerException();
        }
        callEvent.bitField0 |= 64;
        callEvent.token = token;
    }

    @Override
    public void writeTo(CodedOutputStream outputWriter) throws IOException {
        if ((this.bitField0 & 1) == 1) {
            outputWriter.writeEnum(1, this.callType);
        }
        if ((this.bitField0 & 2) == 2) {
            outputWriter.writeString(2, this.callerId);
        }
        if ((this.bitField0 & 4) == 4) {
            outputWriter.writeString(4, this.calleeId);
        }
        if ((this.bitField0 & 8) == 8) {
            outputWriter.writeString(5, this.displayName);
        }
        if ((this.bitField0 & 16) == 16) {
            outputWriter.writeInt64(7, this.startTime);
        }
        if ((this.bitField0 & 32) == 32) {
            outputWriter.writeInt64(8, this.endTime);
        }
        if ((this.bitField0 & 64) == 64) {
            outputWriter.writeString(9, this.token);
        }
        if ((this.bitField0 & 128) == 128) {
            outputWriter.writeString(10, this.reason);
        }
        this.unknownFields.writeTo(outputWriter);
    }

    // Cases follow the ordinals of MethodToInvoke.
    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        boolean done = false;
        switch (methodToInvoke.ordinal()) {
            case 0:
                return DEFAULT_INSTANCE;
            case 1:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) obj;
                CallEvent callEvent = (CallEvent) obj2;
                // Each visit call receives both sides' presence and value and returns the value to
                // keep, so the visitor decides how set and unset fields combine.
                boolean thisHasCallType = (this.bitField0 & 1) == 1;
                int thisCallType = this.callType;
                boolean otherHasCallType = (callEvent.bitField0 & 1) == 1;
                this.callType = visitor.visitInt(thisHasCallType, thisCallType, otherHasCallType, callEvent.callType);
                this.callerId = visitor.visitString((this.bitField0 & 2) == 2, this.callerId, (callEvent.bitField0 & 2) == 2, callEvent.callerId);
                this.calleeId = visitor.visitString((this.bitField0 & 4) == 4, this.calleeId, (callEvent.bitField0 & 4) == 4, callEvent.calleeId);
                this.displayName = visitor.visitString((this.bitField0 & 8) == 8, this.displayName, (callEvent.bitField0 & 8) == 8, callEvent.displayName);
                this.startTime = visitor.visitLong((this.bitField0 & 16) == 16, this.startTime, (callEvent.bitField0 & 16) == 16, callEvent.startTime);
                this.endTime = visitor.visitLong((this.bitField0 & 32) == 32, this.endTime, (callEvent.bitField0 & 32) == 32, callEvent.endTime);
                this.token = visitor.visitString((this.bitField0 & 64) == 64, this.token, (callEvent.bitField0 & 64) == 64, callEvent.token);
                this.reason = visitor.visitString((this.bitField0 & 128) == 128, this.reason, (callEvent.bitField0 & 128) == 128, callEvent.reason);
                // Only a merge also unites the presence bits, so a field set in either message
                // stays marked; other visitors leave the bits as they were.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    this.bitField0 |= callEvent.bitField0;
                }
                return this;
            case 2:
                CodedInputStream inputReader = (CodedInputStream) obj;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) obj2;
                while (!done) {
                    try {
                        try {
                            // A tag is the field number shifted left by three plus the wire type:
                            // 8 is field 1 as varint, 18 field 2 length-delimited, 56 field 7
                            // varint, 82 field 10 length-delimited; tag 0 means the input ended.
                            int tag = inputReader.readTag();
                            if (tag != 0) {
                                if (tag == 8) {
                                    int enumValue = inputReader.readEnum();
                                    // A number with no CallType constant, e.g. 7, is kept as an
                                    // unknown varint on field 1 while callType and its bit stay
                                    // unchanged, so writeTo still emits it.
                                    if (CallType.forNumber(enumValue) == null) {
                                        super.mergeVarintField(1, enumValue);
                                    } else {
                                        this.bitField0 |= 1;
                                        this.callType = enumValue;
                                    }
                                } else if (tag == 18) {
                                    String value = inputReader.readString();
                                    this.bitField0 |= 2;
                                    this.callerId = value;
                                } else if (tag == 34) {
                                    String value = inputReader.readString();
                                    this.bitField0 |= 4;
                                    this.calleeId = value;
                                } else if (tag == 42) {
                                    String value = inputReader.readString();
                                    this.bitField0 |= 8;
                                    this.displayName = value;
                                } else if (tag == 56) {
                                    this.bitField0 |= 16;
                                    this.startTime = inputReader.readInt64();
                                } else if (tag == 64) {
                                    this.bitField0 |= 32;
                                    this.endTime = inputReader.readInt64();
                                } else if (tag == 74) {
                                    String value = inputReader.readString();
                                    this.bitField0 |= 64;
                                    this.token = value;
                                } else if (tag != 82) {
                                    // Other tags are kept as unknown fields; a false result, as
                                    // for an end-group tag, ends the loop.
                                    if (!parseUnknownField(tag, inputReader)) {
                                        done = true;
                                    }
                                } else {
                                    String value = inputReader.readString();
                                    this.bitField0 |= 128;
                                    this.reason = value;
                                }
                            } else {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            e.setUnfinishedMessage(this);
                            throw new RuntimeException(e);
                        }
                    } catch (IOException ioException) {
                        // Any other read failure becomes an InvalidProtocolBufferException
                        // carrying the partly filled message, wrapped the same way.
                        InvalidProtocolBufferException parseException = new InvalidProtocolBufferException(ioException.getMessage());
                        parseException.setUnfinishedMessage(this);
                        throw new RuntimeException(parseException);
                    }
                }
                // Parsing filled this message in place; the returned value is only the default
                // instance.
                return DEFAULT_INSTANCE;
            case 3:
                return null;
            case 4:
                return new CallEvent();
            case 5:
                return new Builder();
            case 6:
                break;
            case 7:
                // The unlocked test skips the lock once the parser exists; the locked test stops
                // two threads from both creating one.
                if (PARSER == null) {
                    synchronized (CallEvent.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    @Override
    public int getSerializedSize() {
        int memoized = this.memoizedSerializedSize;
        // -1 means not yet computed; after the first call the cached total is returned without
        // recounting.
        if (memoized != -1) {
            return memoized;
        }
        // Adds the tagged size of each present field, e.g. a set callType of 2 costs one tag byte
        // plus one varint byte, 2 in all.
        int size = (this.bitField0 & 1) == 1 ? CodedOutputStream.computeEnumSize(1, this.callType) + 0 : 0;
        if ((this.bitField0 & 2) == 2) {
            size += CodedOutputStream.computeStringSize(2, this.callerId);
        }
        if ((this.bitField0 & 4) == 4) {
            size += CodedOutputStream.computeStringSize(4, this.calleeId);
        }
        if ((this.bitField0 & 8) == 8) {
            size += CodedOutputStream.computeStringSize(5, this.displayName);
        }
        if ((this.bitField0 & 16) == 16) {
            size += CodedOutputStream.computeInt64Size(7, this.startTime);
        }
        if ((this.bitField0 & 32) == 32) {
            size += CodedOutputStream.computeInt64Size(8, this.endTime);
        }
        if ((this.bitField0 & 64) == 64) {
            size += CodedOutputStream.computeStringSize(9, this.token);
        }
        if ((this.bitField0 & 128) == 128) {
            size += CodedOutputStream.computeStringSize(10, this.reason);
        }
        // Unknown fields kept from parsing are counted too, matching what writeTo emits.
        int serializedSize = this.unknownFields.getSerializedSize() + size;
        this.memoizedSerializedSize = serializedSize;
        return serializedSize;
    }
}
