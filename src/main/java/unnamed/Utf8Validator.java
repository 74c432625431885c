/*
 * Checks a byte range for well-formed UTF-8, returning 0 when it is valid and complete, -1 on an
 * invalid sequence, and another value when the range ends inside a multi-byte sequence.
 */
package unnamed;

public final class Utf8Validator extends Utf8Processor {

    @Override
    public final int partialIsValidUtf8(int state, byte[] bytes, int index, int limit) {
        // skip the leading ASCII run
        while (index < limit && bytes[index] >= 0) {
            index++;
        }
        if (index >= limit) {
            return 0;
        }
        while (index < limit) {
            int next = index + 1;
            byte first = bytes[index];
            if (first < 0) {
                // Bytes are signed: below -32 (0xE0) is a two-byte lead, but -62 (0xC2) is the
                // lowest legal one, so 0xC0, 0xC1 and stray continuation bytes fall through to -1.
                // A lone lead at the end is returned as its own value, e.g. 0xC3 gives -61.
                if (first < -32) {
                    if (next >= limit) {
                        return first;
                    }
                    if (first >= -62) {
                        index = next + 1;
                        if (bytes[next] <= -65) {
                            continue;
                        }
                    }
                } else if (first < -16) {
                    if (next < limit - 1) {
                        int third = next + 1;
                        byte second = bytes[next];
                        // Continuation bytes are at most -65 (0xBF); after 0xE0 the second byte
                        // must be at least 0xA0 to rule out overlong forms, and after 0xED below
                        // 0xA0 to rule out surrogates.
                        if (second <= -65 && ((first != -32 || second >= -96) && (first != -19 || second < -96))) {
                            index = third + 1;
                            if (bytes[third] <= -65) {
                                continue;
                            }
                        }
                    } else {
                        // Fewer than three bytes remain, so the tail from next to limit goes to
                        // o0.a and its value is returned.
                        return com.google.android.gms.internal.measurement.o0.a(bytes, next, limit);
                    }
                } else {
                    if (next < limit - 2) {
                        int third = next + 1;
                        byte second = bytes[next];
                        // The shift test rejects leads above 0xF4 and out-of-range second bytes:
                        // 0xF0 0x90 gives 0, 0xF0 0x80 gives -1 and 0xF4 0x90 gives 1.
                        if (second <= -65 && (((first << 28) + (second + 112)) >> 30) == 0) {
                            int fourth = third + 1;
                            if (bytes[third] <= -65) {
                                next = fourth + 1;
                                if (bytes[fourth] <= -65) {
                                    index = next;
                                    continue;
                                }
                            }
                        }
                    } else {
                        return com.google.android.gms.internal.measurement.o0.a(bytes, next, limit);
                    }
                }
                return -1;
            }
            index = next;
        }
        return 0;
    }
}
