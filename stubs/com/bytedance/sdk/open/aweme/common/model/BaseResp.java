// Stand-in for the Douyin open SDK, because it is not served here and there is no Douyin app to
// share to. A share request is logged; an intent coming back to the entry activity is read as a
// share response (extras BaseResp.KEY_ERROR_CODE, BaseResp.KEY_ERROR_MSG) and passed to the handler.
package com.bytedance.sdk.open.aweme.common.model;

import android.os.Bundle;

public abstract class BaseResp {

    public static final String KEY_ERROR_CODE = "errorCode";
    public static final String KEY_ERROR_MSG = "errorMsg";

    /**
     * 0 ok, -1 unknown, -2 cancelled, -3 send failed, -4 no permission, -5 file parse error.
     */
    public int errorCode;
    public String errorMsg;

    public abstract int getType();

    /**
     * A bundle without an error code reads as -1 (unknown).
     */
    public void fromBundle(Bundle bundle) {
        errorCode = bundle.getInt(KEY_ERROR_CODE, -1);
        errorMsg = bundle.getString(KEY_ERROR_MSG);
    }
}
