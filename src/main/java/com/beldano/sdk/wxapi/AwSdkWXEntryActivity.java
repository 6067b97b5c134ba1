package com.beldano.sdk.wxapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import sdk.weichat.extension.WeChatExtension;

/**
 * WeChat's entry for login, bind and share answers; it reads the intent as the pay entry does.
 */
public class AwSdkWXEntryActivity extends AwSdkWXPayEntryActivity {
	/**
	 * 微信登录、绑定、分享的响应结果，交给 WeChatExtension 处理
	 */
	@Override
	public void onResp(BaseResp resp) {
		WeChatExtension.onResp(resp);
		finish();
	}
}
