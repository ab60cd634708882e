/*
 * Tests Connection.ConnectionDefaults.startConnection, which forwards to an implementation's
 * startConnection with arguments replaced by null according to a bit mask. The recording
 * Connection keeps whatever collector and supplier it is handed, so each call's effect can be read
 * back.
 */
package co.ab180.airbridge.internal.connection;

import static org.junit.Assert.*;

import org.junit.Test;

import stream.CoroutineBlock;
import stream.MessageSupplier;
import stream.StreamCollector;

public class ConnectionTest {
    /**
     * Stores the last pair passed to startConnection, and its other members do nothing.
     */
    static final class Recording implements Connection {
        StreamCollector collector;
        MessageSupplier supplier;

        @Override public void startConnection(StreamCollector streamCollector, MessageSupplier messageSupplier) {
            collector = streamCollector;
            supplier = messageSupplier;
        }

        @Override public void send(CoroutineBlock coroutineBlock) {}
        @Override public boolean isConnected() { return false; }
        @Override public void disconnect() {}
        @Override public void close() {}
    }

    @Test
    public void defaultsNullByMaskBitsAndRefuseMarker() {
        StreamCollector collector = new StreamCollector() {};
        MessageSupplier supplier = new MessageSupplier() {};
        Recording connection = new Recording();

        // Mask 0 passes both arguments through unchanged.
        Connection.ConnectionDefaults.startConnection(connection, collector, supplier, 0, null);
        assertSame(collector, connection.collector);
        assertSame(supplier, connection.supplier);

        // Bit 1 replaces only the collector with null.
        Connection.ConnectionDefaults.startConnection(connection, collector, supplier, 1, null);
        assertNull(connection.collector);
        assertSame(supplier, connection.supplier);

        // Bit 2 replaces only the supplier with null.
        Connection.ConnectionDefaults.startConnection(connection, collector, supplier, 2, null);
        assertSame(collector, connection.collector);
        assertNull(connection.supplier);

        // A non-null last argument makes the call throw UnsupportedOperationException, even with
        // mask 0.
        assertThrows(UnsupportedOperationException.class,
                () -> Connection.ConnectionDefaults.startConnection(connection, collector, supplier, 0, new Object()));
    }
}
