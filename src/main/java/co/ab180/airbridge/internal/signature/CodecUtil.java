/*
 * Small byte and string helpers: a 64-character letter-or-digit check, big-endian long encoding,
 * UTF-8 encoding and left zero padding.
 */
package co.ab180.airbridge.internal.signature;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public final class CodecUtil {

    public static final boolean isAlphanumeric64(String value) {
        boolean result = false;
        // Any other length returns false, and isLetterOrDigit accepts Unicode letters and digits,
        // not only ASCII.
        if (value.length() == 64) {
            for (int i = 0; i < value.length(); i++) {
                if (!Character.isLetterOrDigit(value.charAt(i))) {
                    return false;
                }
            }
            result = true;
        }
        return result;
    }

    public static final byte[] longToBytes(long number, int length) {
        // Writes the long big-endian at offset 0, so length must be at least 8; 3 with length 8
        // gives 00 00 00 00 00 00 00 03.
        return ByteBuffer.allocate(length).putLong(0, number).array();
    }

    public static final byte[] utf8Bytes(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }

    public static final String padLeftWithZeros(String source, int length) {
        while (source.length() < length) {
            source = "0".concat(source);
        }
        return source;
    }
}
