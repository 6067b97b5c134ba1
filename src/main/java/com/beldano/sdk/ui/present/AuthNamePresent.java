/*
 * Decides, after login or after a successful real-name check, whether to show the real-name dialog
 * or an anti-addiction hint right away, or to start the version check and schedule the next
 * prompt. handleAlreadyAuthName adds the elapsed session to the stored user info, marks it
 * verified, saves it and then calls exeAntiAddiction. exeAntiAddiction cancels the pending timer
 * held in the shared static scheduledFuture and branches on Constants.NAME_AUTH_STRATEGY. For
 * unverified users the timer runs exeQueryInfoTask, whose server result either loops back into
 * handleAlreadyAuthName or shows the dialog. All delays are in seconds.
 */
package com.beldano.sdk.ui.present;

import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.QueryUserInfoBean;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.ui.dialog.AuthNameDialog;
import com.beldano.sdk.ui.dialog.IndulgeHintDialog;
import com.beldano.sdk.ui.dialog.VersionUpdateDialog;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 实名认证、防沉迷相关
 */
public class AuthNamePresent {

	/**
	 * Threshold in seconds. Below it the prompt is shown at once rather than scheduled; the normal
	 * and unverified paths also show it at exactly 30.
	 */
	private static final int CRITICAL_TIME = 30;//关键时间(秒)

	/**
	 * The single pending timer. Each branch below overwrites it, and exeAntiAddiction cancels it
	 * first so an old prompt or query stops firing.
	 */
	public static volatile ScheduledFuture<?> scheduledFuture;

	/**
	 * 处理实名成功
	 */
	public static void handleAlreadyAuthName(int is_adult, int sex, int age, String birthDate, int left_play_time, String msg) {
		LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
		if (userInfo == null) {
			return;
		}
		// USER_LOGIN_TIME is in epoch seconds, hence the division. For example, a login at 1000
		// with the clock now at 1600 adds 600 to today's online_time.
		long onlineDurationRT = System.currentTimeMillis() / 1000 - LoginPresent.USER_LOGIN_TIME;//本次在线时间
		userInfo.online_time += onlineDurationRT;//当天在线时间
		// Counted up to now, so a repeated success adds only the time since this one.
		LoginPresent.USER_LOGIN_TIME += onlineDurationRT;
		userInfo.is_cert = "1";
		userInfo.is_adult = is_adult;
		userInfo.sex = sex;
		userInfo.age = age;
		userInfo.birth_date = birthDate;

		userInfo.left_play_time = left_play_time;
		userInfo.msg = msg;

		MMKVUtils.saveUserInfo(userInfo);
		// Re-evaluating cancels the timer left by the unverified path and applies the minor limits
		// instead.
		exeAntiAddiction();//执行防沉迷策略
	}

	/**
	 * 按照防沉迷策略执行
	 */
	public static void exeAntiAddiction() {
		if (scheduledFuture != null) {
			scheduledFuture.cancel(true);
			scheduledFuture = null;
		}
		LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
		if (userInfo == null) {
			return;
		}
		//已实名且成年人
		if (userInfo.is_cert.equals("1")) {
			// Every verified user is reported here, but only adults stop after the version check,
			// with no timer set.
			AwSDKNotifier.notifyAuth(userInfo.is_adult, userInfo.sex, userInfo.age, userInfo.birth_date);
			if (userInfo.is_adult == 1) {
				VersionUpdateDialog.startCheckVersion();//进入游戏，检查版本更新
				return;
			}
		}
		int onlineDuration = userInfo.online_time;//当天在线时间
		LogTool.e("当天在线时间online_time:" + onlineDuration);
		// GOV and NORMAL limit verified minors and prompt unverified users. LOWFREQ or any other
		// value only prompts unverified users, so a verified minor gets neither a timer nor a
		// version check.
		switch (Constants.NAME_AUTH_STRATEGY) {
			case "GOV":
			case "NORMAL"://普通
				if (userInfo.is_cert.equals("1")) {//已实名
					if (Constants.NAME_AUTH_STRATEGY.equals("GOV")) {//严格模式
						handleGovMinor(userInfo.is_adult, userInfo.left_play_time, userInfo.msg, true);
					} else {//普通模式
						handleNormalMinor(onlineDuration);
					}
				} else {//未实名
					handleNotAuthName(onlineDuration);
				}
				break;
			case "LOWFREQ"://低频
			default: {//未实名的才执行策略
				if (!userInfo.is_cert.equals("1")) {
					handleNotAuthName(onlineDuration);
				}
				break;
			}
		}
	}


	/**
	 * 强模式
	 */
	public static boolean handleGovMinor(int is_adult, int leftPlayTime, String msg, boolean checkVersion) {
		//未成年才处理
		if (is_adult == 1) {
			return false;
		}
		if (!Constants.NAME_AUTH_STRATEGY.equals("GOV")) {
			return false;
		}
		//防沉迷提示弹窗
		if (leftPlayTime < CRITICAL_TIME) {//剩余时间小于临界值
			// Returns true only here, when the hint is shown at once. For example, a leftPlayTime
			// of 20 shows it now, while 3600 schedules it an hour later and returns false.
			IndulgeHintDialog.show(msg);//弹防沉迷提示弹窗
			return true;
		} else {//未超过
			if (checkVersion) {//一登场景
				VersionUpdateDialog.startCheckVersion();//进入游戏，检查版本更新
			}
			//定时剩余时间，然后弹窗
			scheduledFuture = AppExecutors.getInstance().scheduledExecutor().schedule(() -> {
				IndulgeHintDialog.show(msg);//弹防沉迷提示弹窗
			}, leftPlayTime, TimeUnit.SECONDS);
		}
		return false;
	}

	/**
	 * 普通模式
	 */
	public static void handleNormalMinor(int onlineDuration) {
		// Remaining seconds are the day limit minus today's online time. For example, a 3600 limit
		// with 3590 used leaves 10, so the hint shows now.
		int remainingTime = (Constants.IS_HOLIDAY ? Constants.HOLIDAY_LIMIT : Constants.WORKDAY_LIMIT) - onlineDuration;//防沉迷剩余时间
		if (remainingTime <= CRITICAL_TIME) {//剩余时间小于临界值
			showIndulgeHintDialog();//弹防沉迷提示弹窗
		} else {//未超过
			VersionUpdateDialog.startCheckVersion();//进入游戏，检查版本更新
			scheduledFuture = AppExecutors.getInstance().scheduledExecutor().schedule(() -> {
				showIndulgeHintDialog();//弹防沉迷提示弹窗
			}, remainingTime, TimeUnit.SECONDS);
		}
	}

	/**
	 * 处理未实名,弹窗实名
	 */
	public static void handleNotAuthName(int onlineTime) {
		// For example, an EXP_LIMIT of 3600 with 600 online leaves 3000, so the first query runs
		// after 3000 seconds. At 30 or less the dialog shows now and the delay becomes
		// EXPIRE_GUIDE.
		int expLimitRemainingTime = Constants.EXP_LIMIT - onlineTime;//实名剩余时间
		boolean isShow = false;
		if (expLimitRemainingTime <= CRITICAL_TIME) {//剩余时间小于临界值
			isShow = true;
			showAuthNameDialog();//弹窗实名弹窗
			expLimitRemainingTime = Constants.EXPIRE_GUIDE;//已弹窗，下次查询按间隔时间
		}
		// With a short guide interval only one query is scheduled, and none at all if the dialog
		// was just shown. Otherwise the query repeats every EXPIRE_GUIDE seconds.
		if (Constants.EXPIRE_GUIDE <= CRITICAL_TIME) {//时间间隔小于临界值
			if (!isShow) {//没有弹窗
				VersionUpdateDialog.startCheckVersion();//进入游戏，检查版本更新
				//定时执行info数据
				scheduledFuture = AppExecutors.getInstance().scheduledExecutor().schedule(() -> {
					exeQueryInfoTask();//执行userinfo数据
				}, expLimitRemainingTime, TimeUnit.SECONDS);
			}
		} else {//时间间隔大于临界值
			if (!isShow) {//没有弹窗
				VersionUpdateDialog.startCheckVersion();//进入游戏，检查版本更新
			}
			//定时重复查询userinfo数据
			scheduledFuture = AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(() -> {
				exeQueryInfoTask();//执行userinfo数据
			}, expLimitRemainingTime, Constants.EXPIRE_GUIDE, TimeUnit.SECONDS);
		}
	}

	/**
	 * 执行userinfo数据
	 */
	public static void exeQueryInfoTask() {
		// Without a stored token no request is made and nothing is rescheduled.
		if (Kits.Empty.check(MMKVUtils.getToken())) {
			return;
		}
		HttpClient.queryUserInfo(new BaseHttpListener<QueryUserInfoBean>() {
			@Override
			public void onNext(QueryUserInfoBean response) {
				if (response != null) {
					QueryUserInfoBean.DataBean data = response.data;
					// A verified result re-runs the strategy through handleAlreadyAuthName, while
					// a null or unverified result shows the real-name dialog.
					if (data != null && data.is_cert == 1) {//已实名
						handleAlreadyAuthName(data.is_adult, data.sex, data.age, data.birth_date, data.left_play_time, data.msg);//处理实名成功
						return;
					}
				}
				showAuthNameDialog();
			}

			@Override
			protected void onFail(NetError error) {
				super.handleFail(error, false);
			}
		});
	}

	/**
	 * 弹窗实名框
	 */
	public static void showAuthNameDialog() {
		AuthNameDialog.show(Constants.NAME_AUTH_STRATEGY.equals("GOV"), false);
	}

	/**
	 * 弹防沉迷提示框
	 */
	public static void showIndulgeHintDialog() {
		// Fixed text for the normal mode; the GOV path shows the server-supplied msg instead.
		IndulgeHintDialog.show("【健康系统提示】快乐的时光总是短暂的，为保障您健康生活，请合理安排游戏时间，畅享游戏的同时，请注意劳逸结合哦！");
	}


}
