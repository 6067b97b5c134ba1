package com.beldano.sdk.callback;

/**
 * Set by a host that shows its own play-time limit hint instead of the SDK's.
 */
public interface ShowIndulgeHintListener {
    void showIndulgeHint();
}
