/*
 * Checked exception that carries only a message, with nothing added to Exception.
 */
package com.beldano.sdk.socket.exception;

public class ReadRecoverableException extends Exception {

    public ReadRecoverableException(String message) {
        super(message);
    }

}
