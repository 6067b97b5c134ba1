/*
 * Result of an online status query: the status, or a failure message.
 */
package com.beldano.sdk.callback;

public interface UserOnlineStatusListener {
    void onSuccess(boolean isOnline);

    void onFail(String msg);
}
