package co.ab180.airbridge.internal.signature;

import java.lang.reflect.UndeclaredThrowableException;
import java.security.GeneralSecurityException;

/**
 * SignatureManager.init installs this: the token as given, and signatures made with the secret.
 */
final class SignedTokenProvider implements TokenProvider {
    private final String token;
    private final String secretKey;

    SignedTokenProvider(String token, String secretKey) {
        this.token = token;
        this.secretKey = secretKey;
    }

    @Override
    public String getToken() {
        return token;
    }

    /**
     * The secret's 8-digit TOTP for the 30 s step of timeMillis, appended to the path, signed
     * with the secret as HMAC-SHA256 (64 lowercase hex characters).
     */
    @Override
    public String sign(String path, long timeMillis) {
        String code = Totp.generate(secretKey, timeMillis, 8, 30, "HmacSHA1");
        try {
            return Hmac.generate(path + code, secretKey, "HmacSHA256");
        } catch (GeneralSecurityException cause) {
            throw new UndeclaredThrowableException(cause);
        }
    }
}
