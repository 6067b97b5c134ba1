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

import sdk.weichat.extension.WeChatExtension;

public class AwSdkWXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	@Override
	public void onCreate(@NonNull Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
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
	 * 微信登录、绑定、分享的响应结果，交给 WeChatExtension 处理
	 */
	@Override
	public void onResp(BaseResp resp) {
		WeChatExtension.onResp(resp);
		finish();
	}
}
