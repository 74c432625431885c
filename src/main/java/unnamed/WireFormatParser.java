/*
 * Decodes protobuf wire-format bytes from an array at explicit positions. Each method takes a
 * start offset and returns the offset just past what it consumed, placing its result in the shared
 * LazyValueHolder: 32-bit varints go in state, 64-bit varints in expiryNanos, and objects in
 * cachedValue. Callers must read the holder right after each call, because the next read
 * overwrites it. Message decoding creates an instance from a FieldSchema, fills it, finishes it
 * and leaves it in cachedValue. Unknown fields are sorted by wire type into an UnknownFieldSet.
 */
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzacc;
import com.google.android.gms.internal.firebase_auth_api.zzadn;

public final class WireFormatParser {
    /**
     * No length prefix is read here; the tag and limit go to the schema through mergeMessage, and
     * the finished message is left in cachedValue.
     */
    public static int decodeMessage(FieldSchema fieldSchema, byte[] data, int pos, int limit, int originalTag, LazyValueHolder registers) {
        Object message = fieldSchema.newInstance();
        pos = mergeMessage(message, fieldSchema, data, pos, limit, originalTag, registers);
        fieldSchema.finish(message);
        registers.cachedValue = message;
        return pos;
    }

    /**
     * Reads a length-prefixed message, with mergeDelimited checking the length against limit, then
     * finishes it and stores it in cachedValue.
     */
    public static int decodeMessageField(FieldSchema fieldSchema, byte[] data, int offset, int limit, LazyValueHolder registers) throws zzadn {
        Object message = fieldSchema.newInstance();
        int pos = mergeDelimited(message, fieldSchema, data, offset, limit, registers);
        fieldSchema.finish(message);
        registers.cachedValue = message;
        return pos;
    }

    /**
     * Reads the first element at offset, then keeps reading while the next tag equals originalTag.
     * On a different tag it returns the position before that tag so the caller can handle it.
     */
    public static int decodeRepeatedMessage(FieldSchema fieldSchema, int originalTag, byte[] data, int offset, int limit,
                                            ProtoList repeatedValue, LazyValueHolder registers) throws zzadn {
        int next = decodeMessageField(fieldSchema, data, offset, limit, registers);
        repeatedValue.add(registers.cachedValue);

        while (next < limit) {
            // The returned position lies after the tag, where the next element's length starts;
            // the tag itself is left in state and compared below.
            int nextTag = readVarint32(data, next, registers);
            if (originalTag != registers.state) {
                break;
            }
            next = decodeMessageField(fieldSchema, data, nextTag, limit, registers);
            repeatedValue.add(registers.cachedValue);
        }
        return next;
    }

    /**
     * Reads a byte length, then reads varints until that many bytes are used. For example, 03 01
     * 96 01 gives length 3 and values 1 and 150, and pos ends exactly at length.
     */
    public static int decodePackedVarints(byte[] data, int my, ProtoList list, LazyValueHolder registers) throws zzadn {
        // The list must be an IntArrayList, or this cast throws.
        IntArrayList j = (IntArrayList) list;
        int pos = readVarint32(data, my, registers);
        int length = registers.state + pos;
        while (pos < length) {
            pos = readVarint32(data, pos, registers);
            j.add(registers.state);
        }
        // A final varint that runs past the declared length leaves pos beyond it and throws.
        if (pos != length) {
            throw zzadn.i();
        }

        return pos;
    }

    /**
     * The non-packed form of repeated varints: one value per tag, continuing while the following
     * tag repeats originalTag.
     */
    public static int decodeRepeatedVarint(int originalTag, byte[] data, int offset, int limit, ProtoList list, LazyValueHolder registers) {
        IntArrayList mine = (IntArrayList) list;
        int next = readVarint32(data, offset, registers);
        mine.add(registers.state);

        while (next < limit) {
            int nextTag = readVarint32(data, next, registers);
            if (originalTag != registers.state) {
                break;
            }
            next = readVarint32(data, nextTag, registers);
            mine.add(registers.state);
        }
        return next;
    }

    /**
     * Reads a varint length and then that many bytes. A zero length consumes nothing after the
     * prefix.
     */
    public static int readBytes(byte[] data, int my, LazyValueHolder registers) throws zzadn {
        int pos = readVarint32(data, my, registers);
        int length = registers.state;
        if (length < 0) {
            throw zzadn.f();
        } else if (length > data.length - pos) {
            throw zzadn.i();
        } else if (length == 0) {
            registers.cachedValue = zzacc.a;
            return pos;
        } else {
            registers.cachedValue = zzacc.x(data, pos, length);
            return pos + length;
        }
    }

    /**
     * Only a negative length is rejected here; a length past the end of data makes the String
     * constructor throw IndexOutOfBoundsException.
     */
    public static int decodeString(byte[] data, int offset, LazyValueHolder registers) throws zzadn {
        int pos = readVarint32(data, offset, registers);
        int length = registers.state;
        if (length < 0) {
            throw zzadn.f();
        } else if (length == 0) {
            registers.cachedValue = "";
            return pos;
        } else {
            registers.cachedValue = new String(data, pos, length, ProtoInternal.CHARSET);
            return pos + length;
        }
    }

    /**
     * Uses the same length handling as decodeString, but hands the non-empty case to a separate
     * call instead of decoding with ProtoInternal.CHARSET.
     */
    public static int decodeStringRequireUtf8(byte[] data, int offset, LazyValueHolder registers) throws zzadn {
        int pos = readVarint32(data, offset, registers);
        int length = registers.state;
        if (length < 0) {
            throw zzadn.f();
        } else if (length == 0) {
            registers.cachedValue = "";
            return pos;
        } else {
            registers.cachedValue = com.google.android.gms.internal.firebase_auth_api.m.d(data, pos, length);
            return pos + length;
        }
    }

    /**
     * Little-endian, with data[position] as the lowest byte; masking with 255 stops sign
     * extension. For example, 01 00 00 80 gives 0x80000001.
     */
    public static int readFixed32(byte[] data, int position) {
        return data[position] & 255 | (data[position + 1] & 255) << 8 | (data[position + 2] & 255) << 16 | (data[position + 3] & 255) << 24;
    }

    /**
     * Reads one unknown field whose tag has already been consumed, adds it to lazyFields keyed by
     * the full tag, and returns the position after it. Field number 0 and wire types 4, 6 and 7
     * throw.
     */
    public static int readField(int originalTag, byte[] data, int origin, int limit, UnknownFieldSet lazyFields, LazyValueHolder registers) throws zzadn {
        // tag >>> 3 is the field number, and zero is not a valid field number.
        if (originalTag >>> 3 == 0) {
            throw zzadn.c();
        } else {
            // the low three bits of the tag hold the wire type
            switch (originalTag & 7) {
                case 0:
                    origin = readVarint64(data, origin, registers);
                    // The 64-bit varint value is taken from expiryNanos, where readVarint64 left
                    // it.
                    lazyFields.addField(originalTag, registers.expiryNanos);
                    return origin;
                case 1:
                    lazyFields.addField(originalTag, readFixed64(data, origin));
                    return origin + 8;
                // Length-delimited values get the same length checks as readBytes.
                case 2:
                    int pos = readVarint32(data, origin, registers);
                    int length = registers.state;
                    if (length < 0) {
                        throw zzadn.f();
                    } else if (length > data.length - pos) {
                        throw zzadn.i();
                    } else if (length == 0) {
                        lazyFields.addField(originalTag, zzacc.a);
                        return pos;
                    } else {
                        lazyFields.addField(originalTag, zzacc.x(data, pos, length));
                        return pos + length;
                    }
                case 3:
                    // The end-group tag has the same field number with wire type 4; for example,
                    // start tag 11 (field 1, type 3) gives 8 | 4 = 12.
                    int endTag = originalTag & -8 | 4;
                    UnknownFieldSet group = UnknownFieldSet.newEmpty();

                    int tag = 0;
                    // Nested fields are read recursively into group until the matching end tag
                    // appears.
                    while (origin < limit) {
                        origin = readVarint32(data, origin, registers);
                        tag = registers.state;
                        if (tag == endTag) {
                            break;
                        }

                        origin = readField(tag, data, origin, limit, group, registers);
                    }

                    // Fails when input ran out before the end tag or when reading passed limit.
                    if (origin > limit || tag != endTag) {
                        throw zzadn.g();
                    }

                    lazyFields.addField(originalTag, group);
                    return origin;
                case 5:
                    lazyFields.addField(originalTag, readFixed32(data, origin));
                    return origin + 4;
                default:
                    throw zzadn.c();
            }
        }
    }

    /**
     * Fast path: a non-negative first byte has its top bit clear and is the whole value.
     */
    public static int readVarint32(byte[] data, int offset, LazyValueHolder registers) {
        int pos = offset + 1;
        int tmp = data[offset];
        if (tmp >= 0) {
            registers.state = tmp;
            return pos;
        } else {
            return readVarint32Slow(tmp, data, pos, registers);
        }
    }

    /**
     * Assembles 7 bits per byte, lowest group first. For example, 96 01 gives 0x16 | 1 << 7 = 150.
     */
    public static int readVarint32Slow(int tmp, byte[] data, int pos, LazyValueHolder registers) {
        int result = tmp & 127;
        tmp = data[pos++];
        if (tmp >= 0) {
            registers.state = result | tmp << 7;
            return pos;
        } else {
            result |= (tmp & 127) << 7;
            tmp = data[pos++];
            if (tmp >= 0) {
                registers.state = result | tmp << 14;
                return pos;
            } else {
                result |= (tmp & 127) << 14;
                tmp = data[pos++];
                if (tmp >= 0) {
                    registers.state = result | tmp << 21;
                    return pos;
                } else {
                    result |= (tmp & 127) << 21;
                    tmp = data[pos++];
                    // The fifth byte supplies bits 28 to 31, and anything above bit 31 is dropped.
                    // Later continuation bytes are skipped until one has its top bit clear, so
                    // only the low 32 bits are kept.
                    result |= tmp << 28;
                    if (tmp < 0) {
                        while (true) {
                            tmp = data[pos++];
                            if (tmp >= 0) {
                                registers.state = result;
                                return pos;
                            }
                        }
                    } else {
                        registers.state = result;
                        return pos;
                    }
                }
            }
        }
    }

    /**
     * fieldSchema must be castable to j, or this throws; the merged message is left in
     * cachedValue.
     */
    public static int mergeMessage(Object extMessage, FieldSchema fieldSchema, byte[] data, int offset, int limit, int tag, LazyValueHolder registers) {
        int pos = ((com.google.android.gms.internal.firebase_auth_api.j) fieldSchema).O(extMessage, data, offset, limit, tag, registers);
        registers.cachedValue = extMessage;
        return pos;
    }

    /**
     * Handles the one-byte length inline and takes the slow varint path only when the first byte
     * is negative.
     */
    public static int mergeDelimited(Object extMessage, FieldSchema fieldSchema, byte[] data, int offset, int limit, LazyValueHolder registers) throws zzadn {
        int pos = offset + 1;
        int length = data[offset];
        if (length < 0) {
            pos = readVarint32Slow(length, data, pos, registers);
            length = registers.state;
        }

        // The length must fit within limit, not just within data. For example, length 5 at pos 10
        // with limit 14 throws, since only 4 bytes remain.
        if (length >= 0 && length <= limit - pos) {
            int end = pos + length;
            fieldSchema.parseInto(extMessage, data, pos, end, registers);
            registers.cachedValue = extMessage;
            return end;
        } else {
            throw zzadn.i();
        }
    }

    /**
     * Uses the same 7-bit grouping as readVarint32, but keeps up to 64 bits in expiryNanos. For
     * example, FF 01 gives 127 | 1 << 7 = 255.
     */
    public static int readVarint64(byte[] data, int offset, LazyValueHolder registers) {
        int pos = offset + 1;
        long result = data[offset];
        if (result >= 0) {
            registers.expiryNanos = result;
            return pos;
        } else {
            byte tmp = data[pos++];
            long runningResult = result & 127L | (long) (tmp & 127) << 7;
            int bitCount = 7;

            // Each further byte adds 7 more bits until one has its top bit clear.
            while (tmp < 0) {
                tmp = data[pos++];
                bitCount += 7;
                runningResult |= (long) (tmp & 127) << bitCount;
            }

            registers.expiryNanos = runningResult;
            return pos;
        }
    }

    /**
     * Little-endian eight-byte read; each byte is widened to long and masked before shifting so
     * sign bits do not spread.
     */
    public static long readFixed64(byte[] data, int offset) {
        return (long) data[offset] & 255L | ((long) data[offset + 1] & 255L) << 8 | ((long) data[offset + 2] & 255L) << 16 | ((long) data[offset + 3] & 255L) << 24 | ((long) data[offset + 4] & 255L) << 32 | ((long) data[offset + 5] & 255L) << 40 | ((long) data[offset + 6] & 255L) << 48 | ((long) data[offset + 7] & 255L) << 56;
    }
}
