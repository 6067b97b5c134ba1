package com.beldano.sdk.callback;

/**
 * Called only when the order may be paid; a refusal is shown by the SDK and not reported here.
 */
public interface IndentCheckListener {
    void onSuccess();
}
