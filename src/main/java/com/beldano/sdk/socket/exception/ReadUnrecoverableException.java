/*
 * Checked exception that carries only a message, with nothing added to Exception.
 */
package com.beldano.sdk.socket.exception;

public class ReadUnrecoverableException extends Exception {

    public ReadUnrecoverableException(String message) {
        super(message);
    }

}
