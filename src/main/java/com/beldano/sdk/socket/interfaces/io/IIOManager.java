/*
 * Starts and closes the I/O of a connection and sends raw bytes over it.
 */
package com.beldano.sdk.socket.interfaces.io;

public interface IIOManager {

    void startIO();

    void closeIO();

    void sendBytes(byte[] bytes);
}
