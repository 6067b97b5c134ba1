/*
 * Builds and shows the SDK's main login chooser. show() filters the configured login types,
 * inflates the dialog at a width that depends on orientation and type count, and wires the back,
 * service, agreement and privacy views; initRecyclerView() then lists the types in a horizontal or
 * vertical list. Every list item routes to clickItem(), which refuses to go on until the agreement
 * check view is selected and then opens the matching login flow. The dialog, the logo and the
 * check view are held in fields, so show() must run before initRecyclerView() or clickItem() can
 * use them. Quick taps on the logo also toggle debug logging.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.ui.adapter.HorizontalLoginTypeListAdapter;
import com.beldano.sdk.ui.adapter.VerticalLoginTypeListAdapter;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
import com.beldano.sdk.ui.view.recycler.RecyclerItemCallback;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import sdk.weichat.extension.WeChatExtension;

public class MainLoginDialog {
	private ImageView ivLogo;
	/**
	 * The selected state stands for the user agreeing to the terms; clickItem() reads it, and
	 * show() starts it selected.
	 */
	private ImageView ivSelect;
	private BaseDialog mainLoginDialog;
	private List<String> loginTypeList;
	/**
	 * Tap counter and start time of the current three-second window for the logo debug toggle;
	 * startMillis 0 means no window is open.
	 */
	private int              count       = 0;
	private long             startMillis = 0;
	
	public void show(@NonNull final Activity activity) {
		// Closes any dialog this instance already shows before building a new one, so repeated
		// calls replace it instead of stacking it.
		dismiss();
		loginTypeList = handleAdapterData();
		// Width in dp is 320 by default and 400 only in landscape with more than three login
		// types, e.g. four types in landscape give 400 and four in portrait give 320.
		int width = 320;
		if (Constants.IS_LANDSCAPE && loginTypeList.size() > 3) {
			width = 400;
		}
		mainLoginDialog = new BaseDialog.Builder(activity, "aw_dialog_main_login", getClass().getName())
				.widthDp(width)
				.addViewOnclick(ResourceUtil.getId(activity, "iv_back"), v -> dismiss())
				.addViewOnclick(ResourceUtil.getId(activity, "tv_service"), v -> new ServiceDialog().show(activity))
				.addViewOnclick(ResourceUtil.getId(activity, "iv_select"), v -> ivSelect.setSelected(!ivSelect.isSelected()))
				.addViewOnclick(ResourceUtil.getId(activity, "tv_service_agreement"), v -> new AgreementDialog().show(activity, Constants.AGREEMENT_URL))
				.addViewOnclick(ResourceUtil.getId(activity, "tv_privacy"), v -> new AgreementDialog().show(activity, Constants.PRIVACY_URL))
				.build();
		mainLoginDialog.show();
		ivLogo = mainLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
		
		Drawable drawable = ContextCompat.getDrawable(activity, ResourceUtil.getMipmapId(activity, Constants.LOGO_RES));
		ivLogo.setImageDrawable(drawable);
		
		ivSelect = mainLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_select"));
		ivSelect.setSelected(true);
		TextView tvAnd = mainLoginDialog.findViewById(ResourceUtil.getId(activity, "tv_and"));
		TextView tvPrivacy = mainLoginDialog.findViewById(ResourceUtil.getId(activity, "tv_privacy"));
		// With no privacy URL, the joining word and the privacy link are hidden, so only the
		// service agreement is offered.
		if (Kits.Empty.check(Constants.PRIVACY_URL)) {
			tvAnd.setVisibility(View.GONE);
			tvPrivacy.setVisibility(View.GONE);
		}
		TextView         tvService = mainLoginDialog.findViewById(ResourceUtil.getId(activity, "tv_service"));
		SdkConfigBean.DataBean.KefuBean kefuBean  = Constants.KEFU_BEAN;
		
		// The service view is hidden when there is no customer-service config or when its qq,
		// weixin and phone are all empty; if any one of them is set it stays.
		if (kefuBean == null) {
			hintService(tvService);
		} else if (Kits.Empty.check(kefuBean.qq) && Kits.Empty.check(kefuBean.weixin) && Kits.Empty.check(kefuBean.phone)) {
			hintService(tvService);
		}
		
		ImageView                 ivBack    = mainLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_back"));
		ArrayList<LoginResultBean.DataBean> userInfoList = MMKVUtils.getUserInfoList();
		// The back icon shows only when saved accounts exist; with none, the back key is consumed
		// (the listener returns true), so the dialog can't be closed that way and a login type
		// must be picked.
		ivBack.setVisibility(!Kits.Empty.check(userInfoList) ? View.VISIBLE : View.GONE);
		if (Kits.Empty.check(userInfoList)) {
			mainLoginDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
		}
		
		// Runs last because it reads the dialog and ivLogo set above.
		initRecyclerView(activity);
	}
	
	/**
	 * INVISIBLE rather than GONE keeps the view's space in the layout, and the 10 dp padding on
	 * three sides, with none at the bottom, sets the size of that space.
	 */
	public void hintService(TextView tvService) {
		int size = DensityUtil.dp2px(10);
		tvService.setVisibility(View.INVISIBLE);
		tvService.setPadding(size, size, size, 0);
	}
	
	public void initRecyclerView(@NonNull Activity activity) {
		RecyclerView recyclerView = mainLoginDialog.findViewById(ResourceUtil.getId(activity, "recyclerView"));
		// Five taps on the logo within three seconds of the first tap flip LogTool.isDebug; the
		// window is measured from the first tap, not the latest.
		ivLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				long currentTimeMillis = System.currentTimeMillis();
				
				// Example: taps at 0, 1000, 2000, 2500 and 2900 ms give count 1 to 5 and toggle
				// logging; a tap at 3500 ms after a first tap at 0 exceeds 3000 and restarts the
				// count at 1.
				if (startMillis == 0
						|| currentTimeMillis - startMillis > 3000) {
					//没点过
					//超过3s,重新计时
					startMillis = currentTimeMillis;
					count = 1;
				} else {
					count++;
				}
				
				if (count == 5) {
					LogTool.isDebug = !LogTool.isDebug;
					Log.d(LogTool.TAG_PUBLIC, LogTool.isDebug ? "打开日志" : "关闭日志");
					// Resetting both fields makes the next tap open a fresh window.
					count = 0;
					startMillis = 0;
				}
			}
		});
		RecyclerView.LayoutManager manager      = null;
		RecyclerView.LayoutManager vertical = new LinearLayoutManager(activity);
		RecyclerView.LayoutManager horizontal = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
		// Landscape lists the types in one horizontal row, portrait in a vertical column.
		if (Constants.IS_LANDSCAPE) {
			manager = horizontal;
		} else {
			manager = vertical;
		}
		recyclerView.setLayoutManager(manager);
		
		// Both adapters get the same data and click routing, and only the one matching the
		// orientation is attached.
		HorizontalLoginTypeListAdapter horizontalLoginTypeListAdapter = initHorizontalAdapter(activity);
		VerticalLoginTypeListAdapter   verticalLoginTypeListAdapter   = initVerticalAdapter(activity);
		RecyclerView.Adapter           adapter                        = null;
		if (Constants.IS_LANDSCAPE) {
			adapter = horizontalLoginTypeListAdapter;
		} else {
			adapter = verticalLoginTypeListAdapter;
		}
		recyclerView.setAdapter(adapter);
	}
	
	private VerticalLoginTypeListAdapter initVerticalAdapter(@NonNull Activity activity) {
		VerticalLoginTypeListAdapter adapter = new VerticalLoginTypeListAdapter(activity);
		adapter.setRecItemClick(new RecyclerItemCallback<String, VerticalLoginTypeListAdapter.ViewHolder>() {
			@Override
			public void onItemClick(int position, String model, int tag, VerticalLoginTypeListAdapter.ViewHolder holder) {
				//点击条目（登录类型）
				clickItem(activity, model);
			}
		});
		adapter.setData(loginTypeList);
		return adapter;
	}
	
	private HorizontalLoginTypeListAdapter initHorizontalAdapter(@NonNull Activity activity) {
		HorizontalLoginTypeListAdapter adapter = new HorizontalLoginTypeListAdapter(activity);
		adapter.setRecItemClick(new RecyclerItemCallback<String, HorizontalLoginTypeListAdapter.ViewHolder>() {
			@Override
			public void onItemClick(int position, String model, int tag, HorizontalLoginTypeListAdapter.ViewHolder holder) {
				//点击条目（登录类型）
				clickItem(activity, model);
			}
		});
		adapter.setData(loginTypeList);
		return adapter;
	}
	
	private List<String> handleAdapterData() {
		// Works on a copy, so removing the visitor entry leaves Constants.LOGIN_TYPE_LIST
		// untouched.
		ArrayList<String> loginTypes = new ArrayList<>(Constants.LOGIN_TYPE_LIST);
		//随机分配
		//或者没获取到任何设备信息
		//移除游客登录按钮
		if (Constants.OAID_IS_RANDOM_CREATE || Kits.Empty.check(Constants.IMEI) && Kits.Empty.check(Constants.OAID) && Kits.Empty.check(Constants.ADID)) {
			if (!Kits.Empty.check(loginTypes)) {
				loginTypes.remove("LOGIN_VISITOR");
			}
		}
		return loginTypes;
	}
	
	private void clickItem(Activity activity, String model) {
		// While the agreement check view is not selected, only a toast is shown, and it names the
		// privacy policy too when PRIVACY_URL is set.
		if (ivSelect != null &&
				//还没点同意
				!ivSelect.isSelected()) {
			ToastUtil.toast(
					Kits.Empty.check(Constants.PRIVACY_URL)
							? "请阅读并同意《服务协议》"
							: "请阅读并同意《服务协议》" + "和《隐私策略》"
			);
			return;
		}
		// Each branch except WeChat records an event first; a model matching no case does nothing.
		switch (model) {
			case "LOGIN_WEIXIN":
				WeChatExtension.startLogin();
				break;
			case "LOGIN_USER":
				MMKVUtils.saveEventData("app_login_account");
				new AccountLoginDialog().show(activity);
				break;
			case "LOGIN_PHONE":
				MMKVUtils.saveEventData("app_login_phone");
				new PhoneLoginDialog().show(activity);
				break;
			case "LOGIN_VISITOR":
				// A fast repeat click is logged and ignored, so one tap sends one visitor
				// registration.
				if (ClickUtils.isFastClick()) {
					LogTool.e("快速登录防爆点击");
					return;
				}
				MMKVUtils.saveEventData("app_login_fast");
				LoginRegisterPresent.register(null, null, null, null, "LOGIN_VISITOR");
				break;
		}
	}
	
	public void dismiss() {
		// Does nothing when no dialog has been built yet.
		if (mainLoginDialog != null) {
			mainLoginDialog.dismiss();
		}
	}
}
