package com.beldano.sdk.callback;

public interface ExitListener {
    void onCancel();

    /**
     * Called just before the process exits.
     */
    void onSuccess();
}
