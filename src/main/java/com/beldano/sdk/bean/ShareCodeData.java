package com.beldano.sdk.bean;

/**
 * Share code found on the clipboard, sent as JSON in a login's ext param.
 */
public class ShareCodeData {

    public String share_code;

    public ShareCodeData(String shareCode) {
        this.share_code = shareCode;
    }
}
