// Stand-in for the Douyin open SDK, because it is not served here and there is no Douyin app to
// share to. A share request is logged; an intent coming back to the entry activity is read as a
// share response (extras BaseResp.KEY_ERROR_CODE, BaseResp.KEY_ERROR_MSG) and passed to the handler.
package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public class Share {

    /**
     * The type of a share response.
     */
    public static final int TYPE_SHARE = 4;

    public static class Request extends BaseReq {
        public MediaContent mMediaContent;
    }

    public static class Response extends BaseResp {
        @Override
        public int getType() {
            return TYPE_SHARE;
        }
    }
}
