/*
 * Shows a server notice once the SDK is ready and the game has entered its main screen, whichever
 * of those two calls comes first. startNotice() requests the notice the first time and the ranking
 * data afterwards. show() keeps the last notice in a static field and then displays it, defers it
 * while the name-auth dialog is up, or drops it while the indulge hint is up. exeShow() uses type
 * and freq to decide whether the notice is skipped for today, what its button does and whether a
 * do-not-show checkbox appears.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.NoticeBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NoticeDialog {
	/** SDK初始化完毕 */
	public static volatile boolean SDK_IS_READY    = false;
	/** 公告请求已执行 */
	public static volatile boolean IS_EXE          = false;
	/**
	 * Set when show() deferred the notice because AuthNameDialog.IS_SHOW was true; cleared when
	 * the notice is displayed.
	 */
	public static volatile boolean IS_WAIT_SHOW    = false;
	/**
	 * Captured per instance from AwSDK.mActivity; show() makes a new instance each time, so each
	 * display uses the activity current at that moment.
	 */
	private final          Activity  activity        = AwSDK.mActivity;
	private                BaseDialog noticeDialog;
	/**
	 * Static and replaced only by a non-null bean, so show(null) re-displays the last notice
	 * received.
	 */
	private static NoticeBean.DataBean mDataBean;
	private boolean       isShowCheckbox = false;
	private ImageView ivSelect;
	
	public static void sdkStartNotice() {
		SDK_IS_READY = true;
		startNotice();
	}
	
	public static void gameStartNotice() {
		Constants.IS_ENTER_GAME_MAIN = true;
		startNotice();
	}
	
	private static void startNotice() {
		if (!NoticeDialog.SDK_IS_READY) {
			return;
		}
		if (!Constants.IS_ENTER_GAME_MAIN) {
			return;
		}
		if (NoticeDialog.IS_EXE) {
			HttpClient.getRanking();
		} else {
			NoticeDialog.IS_EXE = true;
			HttpClient.getNotice();
		}
	}
	
	public static void show(NoticeBean.DataBean dataBean) {
		if (dataBean != null) {
			mDataBean = dataBean;
		}
		if (NoticeDialog.mDataBean == null) {
			return;
		}
		if (IndulgeHintDialog.IS_SHOW) {
			return;
		}
		if (AuthNameDialog.IS_SHOW) {
			IS_WAIT_SHOW = true;
		} else {
			IS_WAIT_SHOW = false;
			//展示
			new NoticeDialog().exeShow();
		}
	}
	
	private void exeShow() {
		
		dismiss();
		if (ContextUtil.isDestroy(activity)) {
			return;
		}
		
		NoticeBean.DataBean dataBean = mDataBean;
		String  type      = dataBean.type;
		boolean isDefault = false;
		if (!Kits.Empty.check(type)) {
			//type：NORMAL - 默认弹窗；JUMP - 跳转网页
			isDefault = type.equals("NORMAL");
		}
		String freq = dataBean.freq;
		if (!Kits.Empty.check(freq)) {
			//freq：EVERY_TIME - 每次打开弹窗；ONCE_PER_DAY - 每天打开一次弹窗
			isShowCheckbox = isDefault && freq.equals("EVERY_TIME");
		}
		
		long lastCheckedTime = MMKVUtils.getLastCheckedTime();
		
		// A stored time from today suppresses only NORMAL notices; JUMP, CLOSE_SERVER and other
		// types still show.
		if (lastCheckedTime > 0) {
			//有上次每天打开时间
			if (isDefault) {
				//是默认弹窗
				if (isToday(new Date(lastCheckedTime))) {
					//是今天
					//不在显示
					return;
				}
			}
		}
		
		noticeDialog = new BaseDialog.Builder(activity, "aw_dialog_notice", getClass().getName())
				.widthDp(320)
				.addViewOnclick(ResourceUtil.getId(activity, "tv_exit"), v -> {
					dismiss();
					if ("CLOSE_SERVER".equals(type)) {
						//强制退出游戏
						System.exit(0);
					} else if ("JUMP".equals(type)) {
						MMKVUtils.saveEventData("app_banner_notice");
						//打开网页
						FloatBallHelper.get().showWebDialog(mDataBean.button_jump);
					} else {
						// ONCE_PER_DAY records the time on any close, while EVERY_TIME records it
						// only if the box was ticked; either way a NORMAL notice then stays hidden
						// until the date changes.
						boolean oncePerDay  = "ONCE_PER_DAY".equals(freq);
						boolean everyCancel = isShowCheckbox && ivSelect.isSelected();
						if (oncePerDay || everyCancel) {
							//记录不在提醒
							MMKVUtils.setLastCheckedTime(System.currentTimeMillis());
						}
					}
				})
				.addViewOnclick(ResourceUtil.getId(activity, "iv_select"), v -> ivSelect.setSelected(!ivSelect.isSelected()))
				.build();
		noticeDialog.show();
		noticeDialog.setOnKeyListener((DialogInterface dialog, int keyCode, KeyEvent event) -> keyCode == KeyEvent.KEYCODE_BACK);
		noticeDialog.setOnDismissListener((DialogInterface dialog) -> {
			//不管什么情况都拉取轮播图
			HttpClient.getRanking();
		});
		
		TextView     tvTitle     = noticeDialog.findViewById(ResourceUtil.getId(activity, "tv_title"));
		EditText     tvMsg       = noticeDialog.findViewById(ResourceUtil.getId(activity, "tv_msg"));
		TextView     tvExit      = noticeDialog.findViewById(ResourceUtil.getId(activity, "tv_exit"));
		LinearLayout layoutCheck = noticeDialog.findViewById(ResourceUtil.getId(activity, "layout_not_show"));
		layoutCheck.setVisibility(isShowCheckbox ? View.VISIBLE : View.GONE);
		ivSelect = noticeDialog.findViewById(ResourceUtil.getId(activity, "iv_select"));
		
		tvTitle.setText(dataBean.title);
		tvMsg.setText(dataBean.content);
		//按钮
		tvExit.setText(dataBean.button_text);
		// An empty button text falls back to a default for NORMAL and to a quit label for
		// CLOSE_SERVER; JUMP and other types keep it empty.
		if (Kits.Empty.check(dataBean.button_text)) {
			if (isDefault) {
				//默认弹窗
				//知道了(default)
				tvExit.setText("知道了");
			} else if (!Kits.Empty.check(type) && type.equals("CLOSE_SERVER")) {
				//维护退出游戏
				tvExit.setText("退出游戏");
			}
		}
	}
	
	/**
	 * Compares calendar dates as yyyy-MM-dd strings in the default time zone, so 23:59 and 00:01
	 * the next day count as different days even though they are two minutes apart.
	 */
	public static boolean isToday(Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		String           timeStr   = formatter.format(date);
		String           nowStr    = formatter.format(new Date());
		return timeStr.equals(nowStr);
	}
	
	private void dismiss() {
		if (noticeDialog != null) {
			noticeDialog.dismiss();
		}
	}
}
