/*
 * Supplies the token to send and a signature of a path at a given time.
 */
package co.ab180.airbridge.internal.signature;

public interface TokenProvider {
    String getToken();

    String sign(String path, long timeMillis);
}
