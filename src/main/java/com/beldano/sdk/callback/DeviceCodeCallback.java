package com.beldano.sdk.callback;

/**
 * Device identifiers, each delivered on the main thread once known.
 */
public interface DeviceCodeCallback {
    void onResultIMEI(String imei, String imei2);

    void onResultOAId(String oaid);
}
