package com.beldano.sdk.callback;

/**
 * A saved game config value, as the server sent it.
 */
public interface GameConfigDataCallback {
    void onSuccessResult(String gameData);
}
