/*
 * Generates time-based one-time codes: the time is cut into steps, the step counter is signed with
 * HMAC, and four bytes of the hash are reduced to a fixed number of decimal digits.
 */
package co.ab180.airbridge.internal.signature;

import java.lang.reflect.UndeclaredThrowableException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class Totp {
    private Totp() {
    }

    public static final Totp INSTANCE = new Totp();

    // 4 bytes from the given offset, with the sign bit cleared
    private final byte[] truncate(byte[] hash, int offset) {
        byte[] result = new byte[4];
        int index = 0;
        while (index <= 3) {
            result[index] = hash[offset + index];
            index++;
        }
        result[0] = (byte) (result[0] & 127);
        return result;
    }

    private final byte[] computeHmac(byte[] secret, byte[] message, String algorithm) {
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(secret, algorithm));
            return mac.doFinal(message);
        } catch (GeneralSecurityException cause) {
            // Rewraps the checked security exception as an unchecked one, so generate declares no
            // checked exceptions.
            throw new UndeclaredThrowableException(cause);
        }
    }

    public static final String generate(String secret, long currentTimeMillis, int length, int timeStep, String algorithm) {
        byte[] key = CodecUtil.utf8Bytes(secret);
        // For example, 90,000 ms with a 30-second step gives counter 3, encoded as eight
        // big-endian bytes.
        byte[] bytes = CodecUtil.longToBytes(currentTimeMillis / 1000 / timeStep, 8);
        byte[] hash = INSTANCE.computeHmac(key, bytes, algorithm);
        // The low four bits of the last hash byte pick the offset, from 0 to 15.
        ByteBuffer truncated = ByteBuffer.wrap(INSTANCE.truncate(hash, hash[hash.length - 1] & 15));
        // Keeps the last length digits: 1234567 with length 6 gives 234567, and a short result
        // such as 42 is padded to 000042.
        String code = String.valueOf((int) (truncated.getInt() % Math.pow(10.0d, length)));
        return CodecUtil.padLeftWithZeros(code, length);
    }
}
