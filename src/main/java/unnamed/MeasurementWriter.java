/*
 * Declares a field-by-field serializer for protocol-buffer-style messages. Each method writes one
 * value or list under a field number, and the list variants take a packed flag that chooses packed
 * or per-element encoding. Nested messages go through a MessageSchema, and the deprecated group
 * methods bracket a group with start and end markers that share one field number.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzje;

import java.util.List;

public interface MeasurementWriter {
    @Deprecated
    void writeGroup(int fieldNumber, Object message, MessageSchema schema);

    @Deprecated
    void writeGroupEnd(int fieldNumber);

    /**
     * The schema supplies how the nested message's own fields are written.
     */
    void writeMessage(int fieldNumber, Object message, MessageSchema schema);

    @Deprecated
    void writeGroupStart(int fieldNumber);

    /**
     * The SInt forms are the zigzag-encoded signed types, which keep small negative numbers short.
     */
    void writeSInt64(int fieldNumber, long value);

    void writeSInt32(int fieldNumber, int value);

    void writeSInt64List(int fieldNumber, List values, boolean packed);

    void writeSInt32List(int fieldNumber, List values, boolean packed);

    void writeSFixed64List(int fieldNumber, List values, boolean packed);

    void writeSFixed32List(int fieldNumber, List values, boolean packed);

    void writeString(int fieldNumber, String value);

    /**
     * SFixed and Fixed values always take 4 or 8 bytes on the wire, whatever their magnitude.
     */
    void writeSFixed64(int fieldNumber, long value);

    void writeSFixed32(int fieldNumber, int value);

    void writeFloatList(int fieldNumber, List values, boolean packed);

    void writeFloat(int fieldNumber, float value);

    void writeDoubleList(int fieldNumber, List values, boolean packed);

    void writeDouble(int fieldNumber, double value);

    void writeUInt64(int fieldNumber, long value);

    void writeUInt32(int fieldNumber, int value);

    void writeUInt64List(int fieldNumber, List values, boolean packed);

    void writeUInt32List(int fieldNumber, List values, boolean packed);

    void writeFixed64(int fieldNumber, long value);

    void writeFixed32(int fieldNumber, int value);

    void writeFixed64List(int fieldNumber, List values, boolean packed);

    void writeFixed32List(int fieldNumber, List values, boolean packed);

    /**
     * String and byte-string lists have no packed flag, because length-delimited values cannot be
     * packed.
     */
    void writeStringList(int fieldNumber, List values);

    void writeBoolList(int fieldNumber, List values, boolean packed);

    void writeBool(int fieldNumber, boolean value);

    void writeInt64List(int fieldNumber, List values, boolean packed);

    void writeInt32List(int fieldNumber, List values, boolean packed);

    void writeInt64(int fieldNumber, long value);

    void writeInt32(int fieldNumber, int value);

    void writeEnumList(int fieldNumber, List values, boolean packed);

    void writeEnum(int fieldNumber, int value);

    void writeByteStringList(int fieldNumber, List values);

    void writeBlob(int fieldNumber, zzje value);
}
