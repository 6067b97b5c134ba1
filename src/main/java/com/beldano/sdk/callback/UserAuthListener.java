package com.beldano.sdk.callback;

/**
 * Real-name result of the logged-in user.
 */
public interface UserAuthListener {
    void isAuth(int isAdult, int sex, int age, String birthDate);
}
