/*
 * Computes an HMAC of a UTF-8 message with a UTF-8 secret key under a named algorithm and returns
 * it as lowercase hex.
 */
package co.ab180.airbridge.internal.signature;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class Hmac {
    private Hmac() {
    }

    public static final Hmac INSTANCE = new Hmac();

    private final String toHex(byte[] bytes) {
        Formatter formatter = new Formatter();
        for (byte value : bytes) {
            // Each byte becomes two hex digits, with negatives shown as their unsigned value: -1
            // gives "ff" and 10 gives "0a", so a 32-byte MAC yields 64 characters.
            formatter.format("%02x", value);
        }
        return formatter.toString();
    }

    public static final String generate(String message, String secretKey, String algorithm) throws InvalidKeyException, NoSuchAlgorithmException {
        Mac mac = Mac.getInstance(algorithm);
        mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), algorithm));
        return INSTANCE.toHex(mac.doFinal(message.getBytes(StandardCharsets.UTF_8)));
    }
}
