/*
 * Exposes one shared token provider that forwards getToken and sign to a static delegate. The
 * delegate is DefaultTokenProvider until init swaps in a SignedTokenProvider built from the token
 * and secret key.
 */
package co.ab180.airbridge.internal.signature;

public final class SignatureManager implements TokenProvider {
    private SignatureManager() {
    }

    public static final SignatureManager INSTANCE = new SignatureManager();
    private static TokenProvider delegate = new DefaultTokenProvider();

    @Override
    public String getToken() {
        return delegate.getToken();
    }

    @Override
    public String sign(String path, long timeMillis) {
        return delegate.sign(path, timeMillis);
    }

    public final void init(String token, String secretKey) {
        delegate = new SignedTokenProvider(token, secretKey);
    }
}
