/*
 * Abstract contract for handling a message's unknown fields, with T as the stored set and B as its
 * builder. Implementations attach sets and builders to messages, merge sets, add length-delimited
 * and fixed64 entries to a builder, and compute sizes and serialize through a FieldWriter.
 */
package unnamed;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;

/**
 * Operations on a message's unknown-field set (T) and its builder (B).
 */
public abstract class UnknownFieldSchema<T, B> {

    public abstract void makeImmutable(Object message);

    public abstract T mergeUnknownFields(T to, T from);

    public abstract B newBuilder();

    public abstract T toMessage(Object message);

    public abstract void setBuilderToMessage(Object message, B builder);

    public abstract void setToMessage(Object message, T unknownFields);

    public abstract int getSerializedSize(T unknowns);

    /**
     * Size in MessageSet form, kept separate from the plain getSerializedSize.
     */
    public abstract int getSerializedSizeAsMessageSet(T unknowns);

    public abstract void writeTo(T unknowns, FieldWriter writer) throws CodedOutputStream.OutOfSpaceException;

    public abstract void addLengthDelimited(B unknowns, int tag, ByteString value);

    public abstract void addFixed64(B unknowns, int tag, long value);

    public abstract void mergeFrom(T unknowns, FieldWriter reader) throws CodedOutputStream.OutOfSpaceException;
}
