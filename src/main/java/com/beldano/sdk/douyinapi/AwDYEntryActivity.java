/*
 * Receives the callback intent from the Douyin share SDK, routes it through a shared open API
 * object to this activity's handler methods, reports the share result with a toast and then closes
 * itself. A successful share also brings the game's main activity back if it was destroyed while
 * the share app was in front.
 */
package com.beldano.sdk.douyinapi;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseActivity;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import sdk.douyin.DYShare;

public class AwDYEntryActivity extends BaseActivity implements IApiEventHandler {
    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the callback now being handled.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Creates the open API lazily in the DYShare static field so later callbacks reuse it, then
     * hands the intent over; the SDK reports back through onReq, onResp or onErrorIntent on this
     * activity.
     */
    public void handleIntent(Intent intent) {
        if (DYShare.douYinOpenApi == null) {
            DYShare.douYinOpenApi = DouYinOpenApiFactory.create(this);
        }
        DYShare.douYinOpenApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * Every response ends with finish, whatever its type; only share responses get a toast, and an
     * error code outside the listed cases closes the activity without one.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        // 4: share response
        if (baseResp.getType() == 4) {
            Share.Response response = (Share.Response) baseResp;
            LogTool.d(FastJsonUtils.toJson(response));
            switch (response.errorCode) {
                case 0:
                    ToastUtil.toast("分享成功");
                    startGameActivity();
                    break;
                case -2:
                    ToastUtil.toast("取消分享");
                    break;
                case -3:
                    ToastUtil.toast("发送失败： " + response.errorMsg);
                    break;
                case -4:
                    ToastUtil.toast("第三方未获取分享权限或获取权限失败： " + response.errorMsg);
                    break;
                case -5:
                    ToastUtil.toast("文件解析错误： " + response.errorMsg);
                    break;
                case -1:
                    ToastUtil.toast("未知错误： " + response.errorMsg);
                    break;
            }
        }
        finish();

    }

    /**
     * The class name is read from the destroyed activity object, which still exists, and started
     * as an explicit component of this app's package; starting from an activity context needs no
     * new-task flag.
     */
    private void startGameActivity() {
        // Relaunch the game activity when it has been destroyed
        if (ContextUtil.isDestroy(AwSDK.mActivity)) {
            String mainActivity = AwSDK.mActivity.getClass().getName();
            if (!mainActivity.isEmpty()) {
                ComponentName componentName = new ComponentName(getPackageName(), mainActivity);
                Intent intent = new Intent();
                intent.setComponent(componentName);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onErrorIntent(Intent intent) {

    }
}
