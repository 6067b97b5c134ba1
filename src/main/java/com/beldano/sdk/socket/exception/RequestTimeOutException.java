/*
 * Checked exception that carries only a message, with nothing added to Exception.
 */
package com.beldano.sdk.socket.exception;

public class RequestTimeOutException extends Exception {

    public RequestTimeOutException(String message) {
        super(message);
    }

}
