package com.beldano.sdk.callback;

/**
 * The user's saved game data, as the server sent it.
 */
public interface GameUserDataCallback {
    void onSuccessResult(String gameData);
}
