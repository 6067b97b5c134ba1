package com.beldano.sdk.socket.callback;

/**
 * A message that is answered: its id is the one the response carries, pack gives the frame.
 * Kept free of fields, since fastjson stores its subclasses.
 */
public abstract class SuperCallbackSender {

    public abstract int getMsgId();

    public abstract byte[] pack();
}
