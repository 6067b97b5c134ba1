/*
 * Getter and setter for SocketOptions, where setOptions returns T so an implementer can return
 * itself for chaining.
 */
package com.beldano.sdk.socket.interfaces.config;

import com.beldano.sdk.socket.config.SocketOptions;

public interface IOptions<T> {

    T setOptions(SocketOptions option);

    SocketOptions getOptions();
}
