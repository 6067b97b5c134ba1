/*
 * Shows a payment choice for one order. Buttons for the pay types listed in
 * Constants.PAY_TYPE_LIST are made visible, and each button calls startPayIndent() with whether
 * its app is installed. The close view reports the order number to the pay listener as cancelled
 * and then closes the dialog. The back key is consumed, so the dialog closes only through the
 * close view or a delivered result.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.PayResultBean;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ResourceUtil;

import java.util.List;

public class PayDialog {
	private BaseDialog payDialog;
	
	public void show(@NonNull final PayData data) {
		final Activity     activity = AwSDK.mActivity;
		final List<String> list     = Constants.PAY_TYPE_LIST;
		// Closes any dialog this instance already shows, so reopening replaces it.
		dismiss();
		payDialog = new BaseDialog.Builder(activity, "aw_dialog_pay", getClass().getName())
				.widthDp(320)
				.addViewOnclick(ResourceUtil.getId(activity, "iv_close"), view -> {
					if (AwSDK.mPayListener != null) {
						AwSDK.mPayListener.onCancel(data.orderNum);
					}
					dismiss();
				})
				.addViewOnclick(ResourceUtil.getId(activity, "bt_wx"), view -> startPayIndent(data, Kits.Package.isWXInstalled(), "PAY_WEIXIN"))
				.addViewOnclick(ResourceUtil.getId(activity, "bt_alipay"), view -> startPayIndent(data, Kits.Package.isAliPayInstalled(), "PAY_ALIPAY"))
				.build();
		payDialog.show();
		payDialog.setOnKeyListener((DialogInterface dialog, int keyCode, KeyEvent event) -> keyCode == KeyEvent.KEYCODE_BACK);
		Button bt_wx     = payDialog.findViewById(ResourceUtil.getId(activity, "bt_wx"));
		Button bt_alipay = payDialog.findViewById(ResourceUtil.getId(activity, "bt_alipay"));
		// Entries other than PAY_ALIPAY and PAY_WEIXIN are skipped, and this loop only ever sets
		// buttons VISIBLE, never hides them.
		for (String payType : list) {
			if (payType.equals("PAY_ALIPAY")) {
				bt_alipay.setVisibility(View.VISIBLE);
			} else if (payType.equals("PAY_WEIXIN")) {
				bt_wx.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * The third argument carries either pay type. When the app is not installed
	 * nothing happens: no request is sent and no message is shown. The dialog closes only when
	 * onNext delivers a result.
	 */
	public void startPayIndent(@NonNull PayData data, boolean installed, String payType) {
		if (installed) {
			// Only onNext is overridden here; other callbacks keep BaseHttpListener's own
			// behaviour.
			HttpClient.getPayResult(payType, data, new BaseHttpListener<PayResultBean>() {
				@Override
				public void onNext(PayResultBean result) {
					dismiss();
				}
			});
		}
	}
	
	private void dismiss() {
		if (payDialog != null) {
			payDialog.dismiss();
		}
	}
}
