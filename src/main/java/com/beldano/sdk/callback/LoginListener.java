package com.beldano.sdk.callback;

import com.beldano.sdk.bean.LoginResultBean;

/**
 * Login result for the game. Both methods run on the main thread.
 */
public interface LoginListener {
    void onLoginSuccess(LoginResultBean.DataBean data);

    /**
     * type: 1 switch account, 2 relogin, 3 minor or play-time limit (Constants.LogoutType).
     */
    void onLogout(int type);
}
