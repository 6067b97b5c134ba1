// Stand-in for the Douyin open SDK, because it is not served here and there is no Douyin app to
// share to. A share request is logged; an intent coming back to the entry activity is read as a
// share response (extras BaseResp.KEY_ERROR_CODE, BaseResp.KEY_ERROR_MSG) and passed to the handler.
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseReq {
}
