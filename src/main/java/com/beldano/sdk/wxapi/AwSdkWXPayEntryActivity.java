/*
 * Receives the WeChat SDK's callbacks. On create, and on each new intent, it hands the intent to a
 * new WXAPI object, which calls onReq or onResp back on this activity. A response of type 5 goes
 * to WeChatRecharge.PayResult, and the activity closes after every response.
 */
package com.beldano.sdk.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import sdk.weichat.pay.WeChatRecharge;

public class AwSdkWXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	@Override
	public void onCreate(@NonNull Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so that any later getIntent call returns this newer intent rather than the one
		// that started the activity.
		setIntent(intent);
		handleIntent(intent);
	}

	public void handleIntent(Intent intent) {
		WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, true).handleIntent(intent, this);
	}

	/**
	 * 微信发送请求到第三方应用时，会回调到该方法
	 */
	@Override
	public void onReq(BaseReq req) {

	}

	/**
	 * 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	 */
	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == 5) { // 支付
			WeChatRecharge.PayResult(resp);
		}

		// Runs for every response type, so the activity only lives for one callback.
		finish();
	}
}
