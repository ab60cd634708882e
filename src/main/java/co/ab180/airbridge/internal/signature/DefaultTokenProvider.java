/*
 * Supplies a token provider whose token field is never assigned, so getToken returns null and sign
 * always returns null.
 */
package co.ab180.airbridge.internal.signature;

final class DefaultTokenProvider implements TokenProvider {
    private String token;

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public String sign(String path, long timeMillis) {
        return null;
    }

    public DefaultTokenProvider() {
    }
}
