package com.beldano.sdk.callback;

/**
 * Set by a host that shows its own real-name dialog instead of the SDK's.
 */
public interface ShowAuthNameListener {
    void showAuthName(boolean forceAuth, boolean showRed);
}
