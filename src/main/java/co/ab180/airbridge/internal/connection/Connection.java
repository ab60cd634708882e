/*
 * Declares a closable connection that starts with an optional stream collector and message
 * supplier, sends coroutine blocks, reports whether it is connected and disconnects.
 * ConnectionDefaults.startConnection applies default arguments by bit flags before calling the
 * instance method.
 */
package co.ab180.airbridge.internal.connection;

import java.io.Closeable;

import stream.CoroutineBlock;
import stream.MessageSupplier;
import stream.StreamCollector;

public interface Connection extends Closeable {
    public final class ConnectionDefaults {
        /**
         * Bit 1 of mask nulls the collector and bit 2 the supplier, so mask 3 passes null for both
         * and mask 0 passes both through; any non-null marker throws instead.
         */
        public static void startConnection(Connection connection, StreamCollector streamCollector, MessageSupplier messageSupplier, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: startConnection");
            }
            int collectorFlag = mask & 1;
            if (collectorFlag != 0) {
                streamCollector = null;
            }
            int supplierFlag = mask & 2;
            if (supplierFlag != 0) {
                messageSupplier = null;
            }
            connection.startConnection(streamCollector, messageSupplier);
        }
    }

    void startConnection(StreamCollector streamCollector, MessageSupplier messageSupplier);

    void send(CoroutineBlock coroutineBlock);

    boolean isConnected();

    void disconnect();
}
