/*
 * Encodes and decodes a set of protocol buffer messages with the protobuf nano runtime.
 * BaseMessage is the envelope: it carries message id, device and session uuids, date and
 * timestamp, and any mix of optional nested messages such as feedback, session start or end, log
 * lines, app or timing events, issues and installation changes. Every class follows the same
 * cycle. clear sets the defaults and marks the cached size stale, computeSerializedSize and
 * writeTo emit the non-default fields in ascending field order, and mergeFrom reads tags until the
 * input ends. The only shared state is each class's lazily created empty array, guarded by the
 * runtime's common lock.
 */
package io.tpa.tpalib.protobuf.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

/**
 * Serves only as a namespace, so callers write ProtobufMessages.BaseMessage and similar; it
 * declares nothing but the nested message classes.
 */
public interface ProtobufMessages {

    /**
     * Holds one int32 field, number 1, with the kind of installation change. An instance left at
     * NO_CHANGE encodes to zero bytes because zero is the skipped default.
     */
    public static final class InstallationEvent extends
            MessageNano {

        /**
         * Volatile so that the double-checked locking in emptyArray hands other threads a fully
         * published array.
         */
        private static volatile InstallationEvent[] _emptyArray;

        /**
         * Returns the same zero-length instance on every call after the first. The outer null
         * check skips the lock once the array exists, and the inner check stops two threads that
         * both saw null from each storing a new array.
         */
        public static InstallationEvent[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new InstallationEvent[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * These three constants are the only values mergeFrom accepts for updateType; any other
         * decoded number is dropped.
         */
        public static final int NO_CHANGE = 0;

        public static final int FRESH_INSTALL = 1;

        public static final int UPDATE = 2;

        // One of NO_CHANGE, FRESH_INSTALL, UPDATE
        public int updateType;

        /**
         * Delegates to clear so a new instance and a reset instance start from identical defaults.
         */
        public InstallationEvent() {
            clear();
        }

        /**
         * Setting cachedSize to -1 marks any earlier size as stale, so the runtime recomputes it
         * before the next nested write; returns this so calls can chain.
         */
        public InstallationEvent clear() {
            updateType = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // Skipped when zero, the same test computeSerializedSize applies. The two methods must
            // agree, because a nested write emits the computed size as the length prefix and then
            // the bytes from writeTo.
            if (this.updateType != 0) {
                output.writeInt32(1, this.updateType);
            }
            // The base part goes after the declared fields, mirroring computeSerializedSize, which
            // starts from the base size.
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // One tag byte plus the varint value, so UPDATE (2) adds 1 + 1 = 2 bytes.
            if (this.updateType != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.updateType);
            }
            return size;
        }

        /**
         * Reads tags in a loop and overwrites only the fields that appear, so merging into a
         * populated instance keeps every field the input leaves out.
         */
        @Override
        public InstallationEvent mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                // readTag returns 0 at the end of the input or the current length limit, which is
                // the normal way out of the loop.
                case 0:
                    return this;
                // Java picks the branch by value, so placing default before the cases changes
                // nothing. Unknown tags are skipped, and parseUnknownField returns false on an
                // end-group tag, which ends this message.
                default: {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                // Tag 8 is field 1 with wire type 0 (varint): (1 << 3) | 0. A value such as 7 is
                // read and ignored, leaving updateType as it was.
                case 8: {
                    int value = input.readInt32();
                    switch (value) {
                    case NO_CHANGE:
                    case FRESH_INSTALL:
                    case UPDATE:
                        this.updateType = value;
                        break;
                    }
                    break;
                }
                }
            }
        }

        /**
         * Decodes the whole array into a fresh instance; MessageNano.mergeFrom reports malformed
         * input as InvalidProtocolBufferNanoException.
         */
        public static InstallationEvent parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new InstallationEvent(), data);
        }

        /**
         * Parses from the stream's current position up to its end or active limit into a new
         * instance.
         */
        public static InstallationEvent parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new InstallationEvent().mergeFrom(input);
        }
    }

    /**
     * A text key paired with a binary value; AppEvent stores these in its field 4.
     */
    public static final class StringBinaryPair extends MessageNano {

        /**
         * Zero-length array handed out by emptyArray, which AppEvent.clear uses as the default for
         * metaBinary.
         */
        private static volatile StringBinaryPair[] _emptyArray;

        public static StringBinaryPair[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new StringBinaryPair[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Always written, even when empty, so it must not be null.
         */
        public String key;

        /**
         * Tested by content against EMPTY_BYTES, so any zero-length array is omitted, not only the
         * shared constant.
         */
        public byte[] value;

        public StringBinaryPair() {
            clear();
        }

        /**
         * Pointing value at the runtime's shared empty array means a cleared instance allocates
         * nothing for it.
         */
        public StringBinaryPair clear() {
            this.key = "";
            this.value = WireFormatNano.EMPTY_BYTES;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // Written unconditionally: an empty key still costs 2 bytes, tag 10 and a zero length
            // byte.
            output.writeString(1, this.key);
            // Only a non-empty value is written; for 3 bytes that is 1 tag byte, 1 length byte and
            // 3 data bytes, 5 in all.
            if (!Arrays.equals(this.value, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(2, this.value);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Counted without a condition, matching writeTo, which always writes the key.
            size += CodedOutputByteBufferNano.computeStringSize(1, this.key);
            if (!Arrays.equals(this.value, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(2,
                        this.value);
            }
            return size;
        }

        /**
         * A field that repeats in the input overwrites the earlier value, so the last key and the
         * last value win.
         */
        @Override
        public StringBinaryPair mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                case 0:
                    return this;
                default: {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                // Tag 10 is field 1 as a length-delimited record: (1 << 3) | 2.
                case 10: {
                    this.key = input.readString();
                    break;
                }
                // Tag 18 is field 2, also length-delimited: (2 << 3) | 2.
                case 18: {
                    this.value = input.readBytes();
                    break;
                }
                }
            }
        }

        public static StringBinaryPair parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new StringBinaryPair(), data);
        }

        public static StringBinaryPair parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new StringBinaryPair().mergeFrom(input);
        }
    }

    /**
     * A pair of strings, used as the entries of TimingEvent.metaText, AppEvent.metaText and
     * SessionStart.additionalInfo.
     */
    public static final class StringPair extends MessageNano {

        /**
         * Shared zero-length array; clear in TimingEvent, AppEvent and SessionStart all point
         * their repeated fields at it.
         */
        private static volatile StringPair[] _emptyArray;

        public static StringPair[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new StringPair[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Written even when empty, like StringBinaryPair.key; a null here makes writeTo throw.
         */
        public String key;

        /**
         * Written only when non-empty; the equals call needs a non-null value.
         */
        public String value;

        public StringPair() {
            clear();
        }

        public StringPair clear() {
            key = "";
            value = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // A pair with key "a" and empty value encodes as 3 bytes: tag, length 1, one
            // character.
            output.writeString(1, this.key);
            if (!this.value.equals("")) {
                output.writeString(2, this.value);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // The key size is always included; an empty key still adds 2.
            size += CodedOutputByteBufferNano.computeStringSize(1, this.key);
            if (!this.value.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2,
                        this.value);
            }
            return size;
        }

        /**
         * Same two-field layout as StringBinaryPair, except field 2 is decoded as a string instead
         * of bytes.
         */
        @Override
        public StringPair mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                case 0:
                    return this;
                default: {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 10: {
                    this.key = input.readString();
                    break;
                }
                case 18: {
                    this.value = input.readString();
                    break;
                }
                }
            }
        }

        public static StringPair parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new StringPair(), data);
        }

        public static StringPair parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new StringPair().mergeFrom(input);
        }
    }

    /**
     * An issue record with report text, a fatal flag and a kind string. Each field is omitted at
     * its default, so an empty Issue encodes to zero bytes.
     */
    public static final class Issue extends MessageNano {

        private static volatile Issue[] _emptyArray;

        public static Issue[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Issue[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Field 1, written only when non-empty and must not be null.
         */
        public String report;

        /**
         * Field 2; only true is written, since false is the default.
         */
        public boolean fatal;

        /**
         * Field 3, string, skipped when empty.
         */
        public String kind;

        public Issue() {
            clear();
        }

        public Issue clear() {
            report = "";
            fatal = false;
            kind = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // Fields are written in number order 1, 2, 3, the order computeSerializedSize counts
            // them in.
            if (!this.report.equals("")) {
                output.writeString(1, this.report);
            }
            if (this.fatal != false) {
                // A bool takes one tag byte and one value byte.
                output.writeBool(2, this.fatal);
            }
            if (!this.kind.equals("")) {
                output.writeString(3, this.kind);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Worked total: report "x", fatal true and empty kind give 3 + 2 = 5 bytes.
            int size = super.computeSerializedSize();
            if (!this.report.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(1, this.report);
            }
            if (this.fatal != false) {
                size += CodedOutputByteBufferNano.computeBoolSize(2,
                        this.fatal);
            }
            if (!this.kind.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3,
                        this.kind);
            }
            return size;
        }

        /**
         * Fields absent from the input keep their current values; a repeated field number lets the
         * last occurrence win.
         */
        @Override
        public Issue mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                case 0:
                    return this;
                default: {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 10: {
                    this.report = input.readString();
                    break;
                }
                // Tag 16 is field 2 as a varint: (2 << 3) | 0.
                case 16: {
                    this.fatal = input.readBool();
                    break;
                }
                // Tag 26 is field 3, length-delimited: (3 << 3) | 2.
                case 26: {
                    this.kind = input.readString();
                    break;
                }
                }
            }
        }

        public static Issue parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Issue(), data);
        }

        public static Issue parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new Issue().mergeFrom(input);
        }
    }

    /**
     * A named timing measurement with category, name, repeated text metadata in field 3 and a
     * duration in field 5. The metadata entries are nested StringPair records, one record per
     * entry.
     */
    public static final class TimingEvent extends MessageNano {

        private static volatile TimingEvent[] _emptyArray;

        public static TimingEvent[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new TimingEvent[0];
                    }
                }
            }
            return _emptyArray;
        }

        public String category;

        public String name;

        /**
         * A null array writes nothing, and null entries inside it are skipped on write.
         */
        public StringPair metaText[];

        /**
         * Encoded as an unsigned 64-bit varint.
         */
        public long duration;

        public TimingEvent() {
            clear();
        }

        /**
         * metaText starts as the shared StringPair empty array, so a cleared event allocates no
         * array.
         */
        public TimingEvent clear() {
            category = "";
            name = "";
            metaText = StringPair.emptyArray();
            duration = 0L;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (!this.category.equals("")) {
                output.writeString(1, this.category);
            }
            if (!this.name.equals("")) {
                output.writeString(2, this.name);
            }
            // Each non-null entry becomes its own length-prefixed field-3 record, in array order;
            // entry order is preserved on the wire.
            if (this.metaText != null && this.metaText.length > 0) {
                for (int i = 0; i < this.metaText.length; i++) {
                    StringPair element = this.metaText[i];
                    if (element != null) {
                        // writeMessage writes the nested cached size and then its fields, so the
                        // entry's size must reflect its current contents.
                        output.writeMessage(3, element);
                    }
                }
            }
            if (duration != 0L) {
                // Duration 100 takes 1 tag byte plus 1 value byte. A negative long is treated as
                // unsigned 64 bits and takes 10 value bytes.
                output.writeUInt64(5, duration);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Category "db" adds 1 tag + 1 length + 2 data = 4 bytes.
            int size = super.computeSerializedSize();
            if (!this.category.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1,
                        this.category);
            }
            if (!this.name.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2,
                        this.name);
            }
            if (this.metaText != null && this.metaText.length > 0) {
                for (int i = 0; i < this.metaText.length; i++) {
                    StringPair element = this.metaText[i];
                    if (element != null) {
                        // Each entry adds its tag, its length varint and its own size; a
                        // StringPair with key "a" and empty value adds 1 + 1 + 3 = 5.
                        size += CodedOutputByteBufferNano.computeMessageSize(3,
                                element);
                    }
                }
            }
            if (duration != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(5,
                        duration);
            }
            return size;
        }

        /**
         * Repeated metadata appends to what is already present, while scalar fields are
         * overwritten by the last occurrence.
         */
        @Override
        public TimingEvent mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                case 0:
                    return this;
                default: {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 10: {
                    this.category = input.readString();
                    break;
                }
                case 18: {
                    this.name = input.readString();
                    break;
                }
                case 26: {
                    // Counts how many field-26 records follow back to back from here, then returns
                    // the stream to this record, so the array can be sized once.
                    int arrayLength = WireFormatNano
                            .getRepeatedFieldArrayLength(input, 26);
                    // Existing entries are kept at the front. With 2 entries already present and 3
                    // records ahead, newArray has 5 slots; slots 0 and 1 are copied, and slots 2
                    // to 4 are read.
                    int i = this.metaText == null ? 0 : this.metaText.length;
                    StringPair newArray[] = new StringPair[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.metaText, 0, newArray, 0, i);
                    }
                    // For every record but the last, the following tag is consumed here because
                    // the count already showed it is another 26; in the example above, slots 2 and
                    // 3 go through this loop.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new StringPair();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    // Last one without readTag.
                    newArray[i] = new StringPair();
                    input.readMessage(newArray[i]);
                    // The field is replaced only after every record has been read, so an exception
                    // partway through leaves the old array in place.
                    this.metaText = newArray;
                    break;
                }
                // Tag 40 is field 5 as a varint: (5 << 3) | 0.
                case 40: {
                    this.duration = input.readUInt64();
                    break;
                }
                }
            }
        }

        public static TimingEvent parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new TimingEvent(), data);
        }

        public static TimingEvent parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new TimingEvent().mergeFrom(input);
        }
    }

    /**
     * An application event with category, name, text metadata as field 3 and binary metadata as
     * field 4. Both repeated fields use the same write, size and append-on-merge handling.
     */
    public static final class AppEvent extends MessageNano {

        private static volatile AppEvent[] _emptyArray;

        public static AppEvent[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AppEvent[0];
                    }
                }
            }
            return _emptyArray;
        }

        public String category;

        public String name;

        /**
         * Null array and null entries are both skipped on write.
         */
        public StringPair metaText[];

        /**
         * Holds StringBinaryPair entries; null handling matches metaText.
         */
        public StringBinaryPair metaBinary[];

        public AppEvent() {
            clear();
        }

        /**
         * Both repeated fields start as shared empty arrays, one per element type.
         */
        public AppEvent clear() {
            category = "";
            name = "";
            metaText = StringPair.emptyArray();
            metaBinary = StringBinaryPair.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (!this.category.equals("")) {
                output.writeString(1, this.category);
            }
            if (!this.name.equals("")) {
                output.writeString(2, this.name);
            }
            // All field-3 records are written before any field-4 record, in array order within
            // each.
            if (this.metaText != null && this.metaText.length > 0) {
                for (int i = 0; i < this.metaText.length; i++) {
                    StringPair element = this.metaText[i];
                    if (element != null) {
                        output.writeMessage(3, element);
                    }
                }
            }
            if (this.metaBinary != null && this.metaBinary.length > 0) {
                for (int i = 0; i < this.metaBinary.length; i++) {
                    StringBinaryPair element = this.metaBinary[i];
                    if (element != null) {
                        // Binary entries are nested the same way as text ones: tag 34, length
                        // varint, then the pair's bytes.
                        output.writeMessage(4, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.category.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1,
                        this.category);
            }
            if (!this.name.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2,
                        this.name);
            }
            // Sizes here add up in the same order and under the same null checks as the writes in
            // writeTo.
            if (this.metaText != null && this.metaText.length > 0) {
                for (int i = 0; i < this.metaText.length; i++) {
                    StringPair element = this.metaText[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3,
                                element);
                    }
                }
            }
            if (this.metaBinary != null && this.metaBinary.length > 0) {
                for (int i = 0; i < this.metaBinary.length; i++) {
                    StringBinaryPair element = this.metaBinary[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(4,
                                element);
                    }
                }
            }
            return size;
        }

        /**
         * Text and binary metadata are merged independently; each repeated tag group appends to
         * its own array.
         */
        @Override
        public AppEvent mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                case 0:
                    return this;
                default: {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 10: {
                    this.category = input.readString();
                    break;
                }
                case 18: {
                    this.name = input.readString();
                    break;
                }
                case 26: {
                    // Counts the consecutive field-3 records ahead before reading any, then the
                    // stream returns to the first one.
                    int arrayLength = WireFormatNano
                            .getRepeatedFieldArrayLength(input, 26);
                    int i = this.metaText == null ? 0 : this.metaText.length;
                    StringPair newArray[] = new StringPair[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.metaText, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new StringPair();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    // Last one without readTag.
                    newArray[i] = new StringPair();
                    input.readMessage(newArray[i]);
                    this.metaText = newArray;
                    break;
                }
                // Tag 34 is field 4, length-delimited: (4 << 3) | 2; the steps mirror the metaText
                // case.
                case 34: {
                    int arrayLength = WireFormatNano
                            .getRepeatedFieldArrayLength(input, 34);
                    // With 1 binary entry present and 2 records ahead, the new array holds 3 and
                    // only slots 1 and 2 are read.
                    int i = this.metaBinary == null ? 0 : this.metaBinary.length;
                    StringBinaryPair newArray[] = new StringBinaryPair[i
                            + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.metaBinary, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new StringBinaryPair();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    // Last one without readTag.
                    newArray[i] = new StringBinaryPair();
                    input.readMessage(newArray[i]);
                    // Assigned only after all records are read, so a failed read leaves metaBinary
                    // unchanged.
                    this.metaBinary = newArray;
                    break;
                }
                }
            }
        }

        public static AppEvent parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AppEvent(), data);
        }

        public static AppEvent parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new AppEvent().mergeFrom(input);
        }
    }

    /**
     * User feedback with comment text, a media payload and its mime type, plus two string fields
     * marked obsolete. Fields 1 to 5 are each omitted when at their default.
     */
    public static final class Feedback extends MessageNano {

        private static volatile Feedback[] _emptyArray;

        public static Feedback[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Feedback[0];
                    }
                }
            }
            return _emptyArray;
        }

        // obsolete, date is in the base message
        public String oBSOLETEDate;

        public String comment;

        // obsolete, sessionUuid is in the base message
        public String oBSOLETESessionUuid;

        public String mimeType;

        /**
         * Field 5; omitted when zero-length, tested by content.
         */
        public byte[] media;

        public Feedback() {
            clear();
        }

        /**
         * Every string resets to empty and media to the shared empty byte array, so writeTo's
         * non-null requirement holds after clear.
         */
        public Feedback clear() {
            oBSOLETEDate = "";
            comment = "";
            oBSOLETESessionUuid = "";
            mimeType = "";
            media = WireFormatNano.EMPTY_BYTES;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // Obsolete fields are still written when set, so old readers keep receiving them.
            if (!this.oBSOLETEDate.equals("")) {
                output.writeString(1, this.oBSOLETEDate);
            }
            if (!this.comment.equals("")) {
                output.writeString(2, this.comment);
            }
            if (!this.oBSOLETESessionUuid.equals("")) {
                output.writeString(3, this.oBSOLETESessionUuid);
            }
            if (!this.mimeType.equals("")) {
                output.writeString(4, this.mimeType);
            }
            // A 300-byte payload costs 1 tag byte + 2 length bytes + 300 = 303, since 300 needs a
            // two-byte varint.
            if (!Arrays.equals(this.media, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(5, this.media);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Counts the same five fields under the same conditions as writeTo, in the same order.
            int size = super.computeSerializedSize();
            if (!this.oBSOLETEDate.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1,
                        this.oBSOLETEDate);
            }
            if (!this.comment.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2,
                        this.comment);
            }
            if (!this.oBSOLETESessionUuid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3,
                        this.oBSOLETESessionUuid);
            }
            if (!this.mimeType.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4,
                        this.mimeType);
            }
            if (!Arrays.equals(this.media, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(5,
                        this.media);
            }
            return size;
        }

        /**
         * Tags 10, 18, 26, 34 and 42 are fields 1 to 5, all length-delimited, as (n << 3) | 2.
         */
        @Override
        public Feedback mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                case 0:
                    return this;
                default: {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 10: {
                    this.oBSOLETEDate = input.readString();
                    break;
                }
                case 18: {
                    this.comment = input.readString();
                    break;
                }
                case 26: {
                    this.oBSOLETESessionUuid = input.readString();
                    break;
                }
                case 34: {
                    this.mimeType = input.readString();
                    break;
                }
                case 42: {
                    // Tag 42 is field 5, (5 << 3) | 2; a later occurrence replaces the earlier
                    // payload.
                    this.media = input.readBytes();
                    break;
                }
                }
            }
        }

        public static Feedback parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Feedback(), data);
        }

        public static Feedback parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new Feedback().mergeFrom(input);
        }
    }

    /**
     * A single log line with level, tag and text, all strings skipped when empty.
     */
    public static final class SessionLog extends MessageNano {

        private static volatile SessionLog[] _emptyArray;

        public static SessionLog[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SessionLog[0];
                    }
                }
            }
            return _emptyArray;
        }

        public String logLevel;

        /**
         * Inside mergeFrom a local int of the same name hides this field.
         */
        public String tag;

        public String text;

        public SessionLog() {
            clear();
        }

        public SessionLog clear() {
            logLevel = "";
            tag = "";
            text = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (!this.logLevel.equals("")) {
                output.writeString(1, this.logLevel);
            }
            if (!this.tag.equals("")) {
                output.writeString(2, this.tag);
            }
            if (!this.text.equals("")) {
                output.writeString(3, this.text);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Sums the three string fields in field order, skipping any that are empty.
            int size = super.computeSerializedSize();
            if (!this.logLevel.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1,
                        this.logLevel);
            }
            if (!this.tag.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2,
                        this.tag);
            }
            if (!this.text.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3,
                        this.text);
            }
            return size;
        }

        @Override
        public SessionLog mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                // This local tag is the wire tag and hides the field named tag.
                int tag = input.readTag();
                switch (tag) {
                case 0:
                    return this;
                default: {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 10: {
                    this.logLevel = input.readString();
                    break;
                }
                case 18: {
                    // The this. prefix is needed because a bare tag would mean the local int.
                    this.tag = input.readString();
                    break;
                }
                case 26: {
                    this.text = input.readString();
                    break;
                }
                }
            }
        }

        public static SessionLog parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SessionLog(), data);
        }

        public static SessionLog parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new SessionLog().mergeFrom(input);
        }
    }

    /**
     * Declares no fields and keeps the base write and size. Inside BaseMessage it still shows up
     * as field 3 with zero length, 2 bytes in all.
     */
    public static final class SessionEnd extends MessageNano {

        private static volatile SessionEnd[] _emptyArray;

        public static SessionEnd[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SessionEnd[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SessionEnd() {
            clear();
        }

        /**
         * Only resets cachedSize, since there are no fields to reset.
         */
        public SessionEnd clear() {
            cachedSize = -1;
            return this;
        }

        /**
         * Every non-zero tag goes through parseUnknownField, so any content inside the record is
         * skipped.
         */
        @Override
        public SessionEnd mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                case 0:
                    return this;
                default: {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                }
            }
        }

        public static SessionEnd parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SessionEnd(), data);
        }

        public static SessionEnd parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new SessionEnd().mergeFrom(input);
        }
    }

    /**
     * Opens a session with device uuid, app version, repeated StringPair extras in field 3 and a
     * version string in field 4. Field 4 follows the repeated records on the wire.
     */
    public static final class SessionStart extends MessageNano {

        private static volatile SessionStart[] _emptyArray;

        public static SessionStart[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SessionStart[0];
                    }
                }
            }
            return _emptyArray;
        }

        public String deviceUuid;

        public String appVersion;

        /**
         * A null array or null entries are skipped on write.
         */
        public StringPair additionalInfo[];

        public String versionString;

        public SessionStart() {
            clear();
        }

        /**
         * additionalInfo starts as the shared StringPair empty array.
         */
        public SessionStart clear() {
            deviceUuid = "";
            appVersion = "";
            additionalInfo = StringPair.emptyArray();
            versionString = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (!this.deviceUuid.equals("")) {
                output.writeString(1, this.deviceUuid);
            }
            if (!this.appVersion.equals("")) {
                output.writeString(2, this.appVersion);
            }
            // Each non-null entry becomes a separate length-prefixed field-3 record, in array
            // order.
            if (this.additionalInfo != null && this.additionalInfo.length > 0) {
                for (int i = 0; i < this.additionalInfo.length; i++) {
                    StringPair element = this.additionalInfo[i];
                    if (element != null) {
                        output.writeMessage(3, element);
                    }
                }
            }
            // Written after all the field-3 records, keeping the fields in number order.
            if (!this.versionString.equals("")) {
                output.writeString(4, this.versionString);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Counts fields in the same order and under the same conditions as writeTo, so the two
            // agree on the length.
            int size = super.computeSerializedSize();
            if (!this.deviceUuid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1,
                        this.deviceUuid);
            }
            if (!this.appVersion.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2,
                        this.appVersion);
            }
            if (this.additionalInfo != null && this.additionalInfo.length > 0) {
                for (int i = 0; i < this.additionalInfo.length; i++) {
                    StringPair element = this.additionalInfo[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3,
                                element);
                    }
                }
            }
            if (!this.versionString.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4,
                        this.versionString);
            }
            return size;
        }

        /**
         * Scalar strings take the last occurrence; additionalInfo records are appended to any
         * already present.
         */
        @Override
        public SessionStart mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                case 0:
                    return this;
                default: {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 10: {
                    this.deviceUuid = input.readString();
                    break;
                }
                case 18: {
                    this.appVersion = input.readString();
                    break;
                }
                case 26: {
                    int arrayLength = WireFormatNano
                            .getRepeatedFieldArrayLength(input, 26);
                    // With 4 extras present and 1 record ahead, the loop body never runs and the
                    // single new entry lands in slot 4.
                    int i = this.additionalInfo == null ? 0
                            : this.additionalInfo.length;
                    StringPair newArray[] = new StringPair[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.additionalInfo, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new StringPair();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    // Last one without readTag.
                    newArray[i] = new StringPair();
                    input.readMessage(newArray[i]);
                    // Replaced only after every record is read, so a failed read leaves the old
                    // extras untouched.
                    this.additionalInfo = newArray;
                    break;
                }
                // Tag 34 is field 4, a length-delimited string: (4 << 3) | 2.
                case 34: {
                    this.versionString = input.readString();
                    break;
                }
                }
            }
        }

        public static SessionStart parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SessionStart(), data);
        }

        public static SessionStart parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new SessionStart().mergeFrom(input);
        }
    }

    /**
     * The envelope for every record. Nested message fields are absent when null, strings when
     * empty and the timestamp when its bits equal 0.0. Nothing here limits how many nested
     * messages one envelope carries.
     */
    public static final class BaseMessage extends MessageNano {

        private static volatile BaseMessage[] _emptyArray;

        public static BaseMessage[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new BaseMessage[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Fields 1 to 4, 7 and 9 to 11 hold nested messages and stay null unless set or decoded.
         */
        public Feedback feedback;

        public SessionStart sessionStart;

        public SessionEnd sessionEnd;

        public SessionLog sessionLog;

        public String date;

        public String sessionUuid;

        public AppEvent event;

        /**
         * Field 8, a fixed 8-byte double.
         */
        public double timestamp;

        public TimingEvent timingEvent;

        public Issue issue;

        public InstallationEvent installation;

        public String messageId;

        public String deviceUuid;

        public BaseMessage() {
            clear();
        }

        /**
         * Drops references to nested messages instead of clearing them, so objects held elsewhere
         * stay unchanged.
         */
        public BaseMessage clear() {
            feedback = null;
            sessionStart = null;
            sessionEnd = null;
            sessionLog = null;
            date = "";
            sessionUuid = "";
            event = null;
            timestamp = 0.0;
            timingEvent = null;
            issue = null;
            installation = null;
            messageId = "";
            deviceUuid = "";
            cachedSize = -1;
            return this;
        }

        /**
         * Writes fields 1 to 13 in ascending order. Each nested message is written as its tag, its
         * cached size and then its own fields.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (this.feedback != null) {
                output.writeMessage(1, this.feedback);
            }
            if (this.sessionStart != null) {
                output.writeMessage(2, this.sessionStart);
            }
            if (this.sessionEnd != null) {
                output.writeMessage(3, this.sessionEnd);
            }
            if (this.sessionLog != null) {
                output.writeMessage(4, this.sessionLog);
            }
            // The date and sessionUuid strings must be non-null; clear sets them to empty.
            if (!this.date.equals("")) {
                output.writeString(5, this.date);
            }
            if (!this.sessionUuid.equals("")) {
                output.writeString(6, this.sessionUuid);
            }
            if (this.event != null) {
                output.writeMessage(7, this.event);
            }
            // Compares bit patterns rather than using ==, so -0.0 (whose bits differ) and NaN are
            // written and only positive zero is skipped.
            if (Double.doubleToLongBits(this.timestamp) != Double
                    .doubleToLongBits(0.0)) {
                output.writeDouble(8, this.timestamp);
            }
            if (this.timingEvent != null) {
                output.writeMessage(9, this.timingEvent);
            }
            if (this.issue != null) {
                output.writeMessage(10, this.issue);
            }
            if (this.installation != null) {
                output.writeMessage(11, this.installation);
            }
            if (!this.messageId.equals("")) {
                output.writeString(12, this.messageId);
            }
            if (!this.deviceUuid.equals("")) {
                output.writeString(13, this.deviceUuid);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Worked example: only a sessionEnd and messageId "m1" give 2 + 4 = 6 bytes.
            int size = super.computeSerializedSize();
            if (this.feedback != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1,
                        this.feedback);
            }
            if (this.sessionStart != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2,
                        this.sessionStart);
            }
            if (this.sessionEnd != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3,
                        this.sessionEnd);
            }
            if (this.sessionLog != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4,
                        this.sessionLog);
            }
            if (!this.date.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5,
                        this.date);
            }
            if (!this.sessionUuid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6,
                        this.sessionUuid);
            }
            if (this.event != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7,
                        this.event);
            }
            if (Double.doubleToLongBits(this.timestamp) != Double
                    .doubleToLongBits(0.0)) {
                // Tag byte plus 8 fixed bytes: 9 whenever the timestamp is written.
                size += CodedOutputByteBufferNano.computeDoubleSize(8,
                        this.timestamp);
            }
            if (this.timingEvent != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(9,
                        this.timingEvent);
            }
            if (this.issue != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(10,
                        this.issue);
            }
            if (this.installation != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(11,
                        this.installation);
            }
            if (!this.messageId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(12,
                        this.messageId);
            }
            if (!this.deviceUuid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(13,
                        this.deviceUuid);
            }
            return size;
        }

        /**
         * For nested fields an existing instance is reused, so a second occurrence merges into the
         * first. Two field-7 records each carrying metaText leave one event holding both sets of
         * entries.
         */
        @Override
        public BaseMessage mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                case 0:
                    return this;
                default: {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                // Tag 10 is field 1, length-delimited: (1 << 3) | 2.
                case 10: {
                    if (this.feedback == null) {
                        this.feedback = new Feedback();
                    }
                    input.readMessage(this.feedback);
                    break;
                }
                case 18: {
                    if (this.sessionStart == null) {
                        this.sessionStart = new SessionStart();
                    }
                    input.readMessage(this.sessionStart);
                    break;
                }
                // An empty field-3 record still creates a SessionEnd, so presence shows as a
                // non-null field after parsing.
                case 26: {
                    if (this.sessionEnd == null) {
                        this.sessionEnd = new SessionEnd();
                    }
                    input.readMessage(this.sessionEnd);
                    break;
                }
                case 34: {
                    if (this.sessionLog == null) {
                        this.sessionLog = new SessionLog();
                    }
                    input.readMessage(this.sessionLog);
                    break;
                }
                // Tag 42 is field 5: (5 << 3) | 2.
                case 42: {
                    this.date = input.readString();
                    break;
                }
                case 50: {
                    this.sessionUuid = input.readString();
                    break;
                }
                case 58: {
                    if (this.event == null) {
                        this.event = new AppEvent();
                    }
                    input.readMessage(this.event);
                    break;
                }
                // Tag 65 is field 8 with wire type 1, a fixed 64-bit value: (8 << 3) | 1.
                case 65: {
                    this.timestamp = input.readDouble();
                    break;
                }
                // Tag 74 is field 9: (9 << 3) | 2.
                case 74: {
                    if (this.timingEvent == null) {
                        this.timingEvent = new TimingEvent();
                    }
                    input.readMessage(this.timingEvent);
                    break;
                }
                case 82: {
                    if (this.issue == null) {
                        this.issue = new Issue();
                    }
                    input.readMessage(this.issue);
                    break;
                }
                // Tag 90 is field 11: (11 << 3) | 2.
                case 90: {
                    if (this.installation == null) {
                        this.installation = new InstallationEvent();
                    }
                    input.readMessage(this.installation);
                    break;
                }
                case 98: {
                    this.messageId = input.readString();
                    break;
                }
                // Tag 106 is field 13: (13 << 3) | 2.
                case 106: {
                    this.deviceUuid = input.readString();
                    break;
                }
                }
            }
        }

        /**
         * Decodes a complete envelope from a byte array into a fresh instance; malformed input
         * raises InvalidProtocolBufferNanoException.
         */
        public static BaseMessage parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new BaseMessage(), data);
        }

        /**
         * Reads from the stream's current position until its end or active limit.
         */
        public static BaseMessage parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new BaseMessage().mergeFrom(input);
        }
    }
}
