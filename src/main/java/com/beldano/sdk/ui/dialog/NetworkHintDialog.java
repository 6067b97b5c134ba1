/*
 * Puts up one blocking network-error hint at a time. show() returns early while a hint is already
 * showing; otherwise it builds a new one on the current activity, and that hint's retry view
 * re-checks connectivity and closes the hint only once the network is connected.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

/**
 * One shared instance. Its activity is read from AwSDK.mActivity each time the hint is put up, so
 * it follows the game's current activity.
 */
public class NetworkHintDialog {
	/**
	 * Static, so the already-showing check covers every caller.
	 */
	private static volatile BaseDialog             dialog;
	private static final   NetworkHintDialog networkHintDialog = new NetworkHintDialog();
	private Activity activity;
	
	public static void show() {
		networkHintDialog.checkShow();
	}
	
	public static void close() {
		networkHintDialog.dismiss();
	}
	
	private void checkShow() {
		if (dialog != null && dialog.isShowing()) {
			return;
		}
		activity = AwSDK.mActivity;
		dialog = new BaseDialog.Builder(activity, "aw_dialog_network_hint", getClass().getName())
				.widthDp(320)
				.addViewOnclick(ResourceUtil.getId(activity, "tv_regain"), v -> {
					// A fast repeat tap is ignored, and a tap while still offline only shows a
					// toast and keeps the hint up.
					if (ClickUtils.isFastClick()) {
						return;
					}
					if (!Kits.isNetConnected(activity)) {
						ToastUtil.toast("网络异常，请切换网络重试");
					} else {
						dismiss();
					}
				})
				.build();
		dialog.show();
		// With the back key consumed, retry and close() are the only ways to close the hint.
		dialog.setOnKeyListener((DialogInterface dialog, int keyCode, KeyEvent event) -> keyCode == KeyEvent.KEYCODE_BACK);
		
		ImageView ivLogo = dialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
		ivLogo.setImageDrawable(ContextCompat.getDrawable(activity, ResourceUtil.getMipmapId(activity, Constants.LOGO_RES)));
	}
	
	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
