/*
 * Exposes methods that a page in a WebView calls through the JavaScript bridge to reach SDK
 * features: toasts, the float ball, dialogs, event storage, login state, sharing and launching
 * other apps. Bridge calls arrive on a thread owned by the WebView rather than the UI thread, so
 * every method that opens a dialog posts its work to MainLooper. Most account actions check
 * LoginPresent.isNoLogin first and do nothing when no one is logged in.
 */
package com.beldano.sdk.ui.present;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.QueryUserInfoBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.floatball.floatballview.RollMsgView;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.ui.dialog.AlterPWDialog;
import com.beldano.sdk.ui.dialog.BindPhoneDialog;
import com.beldano.sdk.ui.dialog.SetAccountAliasDialog;
import com.beldano.sdk.ui.dialog.ShowHintMsgDialog;
import com.beldano.sdk.ui.dialog.SwitchAccountDialog;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import sdk.weichat.extension.WeChatExtension;

/**
 * 给H5页面提供的接口
 */
public class H5JsPresent {

	/**
	 * Serves as the context for the progress dialog, browser, app-launch and sharing calls. The
	 * private constructor ties every instance to an activity.
	 */
	private Activity activity;

	private H5JsPresent() {
	}

	public H5JsPresent(Activity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void toast(String msg) {
		LogTool.d("aw_h5js", msg);
		ToastUtil.toast(msg);
	}

	@JavascriptInterface
	public void queryRollMsg() {
		LogTool.d("aw_h5js");
		// Refreshes the rolling messages only while that view is shown.
		if (!RollMsgView.isShow) {
			return;
		}
		HttpClient.queryRollMsg(true);
	}

	@JavascriptInterface
	public void closeFloatBall() {
		LogTool.d("aw_h5js");
		// The static flag records the choice along with hiding the ball, and showFloatBall clears
		// it again.
		FloatBallHelper.isClose = true;
		FloatBallHelper.get().hideFloatBall();
	}

	@JavascriptInterface
	public void showFloatBall() {
		LogTool.d("aw_h5js");
		FloatBallHelper.isClose = false;
		FloatBallHelper.get().showFloatBall();
	}

	@JavascriptInterface
	public void showHintMsg() {
		LogTool.d("aw_h5js");
		MainLooper.getInstance().post(() -> {
			new ShowHintMsgDialog().show();
		});
	}

	@JavascriptInterface
	public void reportEvent(String events) {
		LogTool.d("aw_h5js", events);
		EventData.EventsBean eventsBean = null;
		try {
			// Bad JSON is logged and handled like a null result, so nothing is saved.
			eventsBean = FastJsonUtils.toObj(events, EventData.EventsBean.class);
		} catch (Exception e) {
			LogTool.e(e);
		}
		if (eventsBean == null) {
			LogTool.e("eventsBean is null!");
			return;
		}
		MMKVUtils.saveEventData(eventsBean);
	}

	@JavascriptInterface
	public void loginFailure() {
		LogTool.d("aw_h5js");
		// Posted so the toast and the logout both run on the main thread.
		MainLooper.getInstance().post(() -> {
			ToastUtil.toast("登录失效");
			LoginPresent.handleLogout();//统一处理登录失效
		});
	}

	@JavascriptInterface
	public void changeLogin() {
		LogTool.d("aw_h5js");
		MainLooper.getInstance().post(() -> {
			if (LoginPresent.isNoLogin()) {
				return;
			}
			new SwitchAccountDialog().show();
		});
	}

	@JavascriptInterface
	public void isCertification() {
		LogTool.d("aw_h5js");
		MainLooper.getInstance().post(new Runnable() {
			@Override
			public void run() {
				if (LoginPresent.isNoLogin()) {
					return;
				}
				// Only a verified result acts here, re-running the anti-addiction strategy. Unlike
				// exeQueryInfoTask, an unverified result changes nothing.
				ProgressDialogUtil.getInstance().show(activity);
				HttpClient.queryUserInfo(new BaseHttpListener<QueryUserInfoBean>() {
					@Override
					public void onNext(QueryUserInfoBean response) {
						super.onNext(response);
						if (response != null) {
							QueryUserInfoBean.DataBean data = response.data;
							if (data != null && data.is_cert == 1) {
								AuthNamePresent.handleAlreadyAuthName(data.is_adult, data.sex, data.age, data.birth_date, data.left_play_time, data.msg);//处理实名成功
							}
						}
					}
				});
			}
		});
	}

	@JavascriptInterface
	public void bindPhone() {
		LogTool.d("aw_h5js");
		MainLooper.getInstance().post(new Runnable() {
			@Override
			public void run() {
				if (LoginPresent.isNoLogin()) {
					return;
				}
				ProgressDialogUtil.getInstance().show(activity);
				HttpClient.queryUserInfo(new BaseHttpListener<QueryUserInfoBean>() {
					@Override
					public void onNext(QueryUserInfoBean response) {
						super.onNext(response);
						// A null response or null data counts as unbound and opens the dialog.
						if (response != null && response.data != null && response.data.is_bind_mobile == 1) {//手机已绑定
							ToastUtil.toast("已绑定手机号");
						} else {//未绑定，则弹窗绑定手机
							new BindPhoneDialog().show();
						}
					}
				});
			}
		});
	}

	@JavascriptInterface
	public void bindWX() {
		LogTool.d("aw_h5js");
		MainLooper.getInstance().post(() -> {
			if (LoginPresent.isNoLogin()) {
				return;
			}
			// Without a WeChat app id, the id is fetched first with the "authorize" action;
			// otherwise authorization starts directly.
			if (Kits.Empty.check(Constants.WX_APP_ID)) {
				HttpClient.getWXAppId(activity, "authorize");
			} else {
				WeChatExtension.startWeChatAuthorize();
			}
		});
	}

	@JavascriptInterface
	public void setAccountAlias() {
		LogTool.d("aw_h5js");
		MainLooper.getInstance().post(() -> {
			// Unlike the account actions around it, this opens without a login check.
			new SetAccountAliasDialog().show();
		});
	}

	@JavascriptInterface
	public void changePassword() {
		LogTool.d("aw_h5js");
		MainLooper.getInstance().post(() -> {
			if (LoginPresent.isNoLogin()) {
				return;
			}
			new AlterPWDialog().show();
		});
	}

	@JavascriptInterface
	public void syncPassWord(String pwd) {
		LogTool.d("aw_h5js");
		// Runs on the calling thread and does nothing when no user info is stored.
		LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
		if (userInfo != null) {
			userInfo.pwd = pwd;
			MMKVUtils.saveUserInfo(userInfo);
		}
	}

	@JavascriptInterface
	public void openBrowser(String url) {
		LogTool.d("aw_h5js", url);
		MainLooper.getInstance().post(() -> {
			Kits.App.openBrowser(activity, url);
		});
	}

	@JavascriptInterface
	public void startApplication(String packageName, String serviceName) {
		LogTool.d("aw_h5js", serviceName);
		MainLooper.getInstance().post(() -> {
			Kits.App.startApplication(activity, packageName, serviceName);
		});
	}

	@JavascriptInterface
	public void share(String shareType) {
		LogTool.d("aw_h5js", shareType);
		// The sharing calls here are not posted to the main thread; they run on the bridge thread.
		SharePresent.shareText(activity, shareType, "");
	}

	@JavascriptInterface
	public void weChatSharePicture(String bitmapUrl, int isGroup) {
		LogTool.d("aw_h5js", bitmapUrl);
		SharePresent.weChatSharePicture(activity, bitmapUrl, isGroup);
	}

	@JavascriptInterface
	public void weChatShareUrl(String url, String title, String description, int wx_type) {
		LogTool.d("aw_h5js", url);
		SharePresent.weChatShareUrl(activity, url, title, description, wx_type);
	}


}
