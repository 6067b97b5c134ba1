package com.beldano.sdk.bean;

/**
 * An ad report from the game, sent over the socket with the user's token.
 */
public class AdReportData {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
