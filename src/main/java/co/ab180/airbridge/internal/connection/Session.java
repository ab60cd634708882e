/*
 * Declares a closable session that takes a stream collector, starts and resets.
 */
package co.ab180.airbridge.internal.connection;

import java.io.Closeable;

import stream.StreamCollector;

public interface Session extends Closeable {
    void attach(StreamCollector streamCollector);

    void start();

    void reset();
}
