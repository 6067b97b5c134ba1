// Stand-in for the Douyin open SDK, because it is not served here and there is no Douyin app to
// share to. A share request is logged; an intent coming back to the entry activity is read as a
// share response (extras BaseResp.KEY_ERROR_CODE, BaseResp.KEY_ERROR_MSG) and passed to the handler.
package com.bytedance.sdk.open.douyin.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.open.aweme.base.IMediaObject;
import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.share.Share;

public class DouYinOpenApi {

    private static final String TAG = "DouYinOpenApi";
    private final Activity activity;
    private final String clientKey;

    public DouYinOpenApi(Activity activity, String clientKey) {
        this.activity = activity;
        this.clientKey = clientKey;
    }

    /**
     * Logs the request (client key, media kind and paths); there is no Douyin app to open.
     */
    public boolean share(Share.Request request) {
        IMediaObject media = request.mMediaContent == null ? null : request.mMediaContent.mMediaObject;
        String what;
        if (media instanceof VideoObject) {
            what = "video " + ((VideoObject) media).mVideoPaths;
        } else if (media instanceof ImageObject) {
            what = "image " + ((ImageObject) media).mImagePaths;
        } else {
            what = "no media";
        }
        Log.d(TAG, "share clientKey=" + clientKey + " from " + activity.getClass().getName() + ": " + what);
        return true;
    }

    /**
     * An intent with extras is a share response: the handler gets it in onResp. Any other
     * intent goes to onErrorIntent.
     */
    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            handler.onErrorIntent(intent);
            return false;
        }
        Share.Response response = new Share.Response();
        response.fromBundle(extras);
        handler.onResp(response);
        return true;
    }
}
