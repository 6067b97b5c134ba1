/*
 * Reader lifecycle with options of type T: open, read (which may throw), then close.
 */
package com.beldano.sdk.socket.interfaces.io;

public interface IReader<T> {

    void setOption(T t);

    void openReader();

    void closeReader();

    void read() throws Exception;

}
