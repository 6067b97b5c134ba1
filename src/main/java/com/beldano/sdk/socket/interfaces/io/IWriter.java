/*
 * Writer with typed options, open and close, an offer that throws nothing and an
 * IOException-throwing write.
 */
package com.beldano.sdk.socket.interfaces.io;

import java.io.IOException;

public interface IWriter<T> {

    void setOption(T t);

    void openWriter();

    void closeWriter();

    void offer(byte[] bytes);

    void write(byte[] bytes) throws IOException;
}
