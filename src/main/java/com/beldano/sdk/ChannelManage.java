/*
 * Reads the channel settings from app meta-data once at class load, starts one of two attribution
 * libraries (AppLog for the toutiao type, GDTAction for the tencent type), and forwards
 * activation, login, register, purchase and resume/pause events to whichever one matches
 * channelType. Every report method checks IS_SDK_REPORT first and then isInit, which only
 * initTouTiao or initTencent set, so one of them must run before any event goes out. Login and
 * register send the one-time activation lazily, and a purchase is reported only while a stored pay
 * indent exists.
 */
package com.beldano.sdk;

import android.app.Activity;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.ui.DialogManage;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

import java.math.BigDecimal;

//渠道管理
@Keep
public class ChannelManage {
    /**
     * Raw meta-data value, passed unchanged as the channel id to whichever library is initialised.
     */
    public static String channelId;
    /**
     * An empty value means no channel reporting: every report method returns early when
     * Kits.Empty.check(channelType) is true.
     */
    public static String channelType;
    public static String appId;
    /**
     * Read from the key AW_USER_ACTION_SET_ID and used only by initTencent.
     */
    private static final String userActionSetId;
    /**
     * Makes activateReport emit its event once per process; login and register read it to trigger
     * activation when the host never called it.
     */
    public static volatile boolean isActivateReport = false;
    /**
     * Set by either init method only after its library init call returns, so an init that throws
     * leaves every report method disabled.
     */
    public static volatile boolean isInit = false;
    /**
     * Master switch checked first by every public method, although payChannelReport still closes
     * the pay dialog when it is false.
     */
    public static volatile boolean IS_SDK_REPORT = true;

    static {
        channelId = Kits.Package.getAppMetaData(Constants.AppMetaDataType.AW_CHANNEL_ID);
        channelType = Kits.Package.getAppMetaData(Constants.AppMetaDataType.AW_CHANNEL_TYPE);
        // "0" is the manifest value for no reporting, so it becomes an empty string here, and the
        // app id gets the same mapping below.
        if (channelType.equals("0")) {
            channelType = "";
        }
        appId = Kits.Package.getAppMetaData(Constants.AppMetaDataType.AW_CHANNEL_APP_ID);
        if (appId.equals("0")) {
            appId = "";
        }
        //广点通使用
        userActionSetId = Kits.Package.getAppMetaData(Constants.AppMetaDataType.AW_CHANNEL_APP_NAME);
    }
//头条使用
    public static void initTouTiao() {
        if (!IS_SDK_REPORT) return;

        if (Kits.Empty.check(channelType)) return;
        // Exact, case-sensitive match, so any other type value leaves isInit unchanged in this
        // method.
        if (!channelType.equals(Constants.ChannelType.CHANNEL_TOUTIAO)) return;
        Log.d(LogTool.TAG_PUBLIC, "头条渠道 --> appId:" + appId + "，渠道标识id:" + channelId);
        InitConfig initConfig = new InitConfig(appId, channelId);
        initConfig.setUriConfig(0); //设置数据上报URL类型
        initConfig.setEnablePlay(true); //开启界面跳转
        initConfig.setAbEnable(true); //开启AB测试
        initConfig.setAutoStart(true);//自动开始收集数据
        AppLog.init(AwSDK.mApplication, initConfig);
        isInit = true;
    }

    //广点通使用
    public static void initTencent() {
        // Does nothing unless the configured type is exactly "tencent". userActionSetId is passed as the
        // first id to GDTAction.init.
        if (!IS_SDK_REPORT) return;

        if (Kits.Empty.check(channelType)) return;
        if (!channelType.equals(Constants.ChannelType.CHANNEL_TENCENT)) return;
        Log.d(LogTool.TAG_PUBLIC, "腾讯广点通 --> 渠道appId:" + appId + "，渠道标识id:" + channelId + "，行为数据源id:" + userActionSetId);
        GDTAction.init(AwSDK.mApplication, userActionSetId, appId, channelId);
        isInit = true;
    }

    public static void activateReport() {
        if (!IS_SDK_REPORT) return;

        if (!isInit) return;
        if (Kits.Empty.check(channelType)) return;
        // The flag is set before anything is sent, so a second call returns here; only the tencent
        // type emits START_APP, and the toutiao type just records the flag.
        if (isActivateReport) return;
        isActivateReport = true;
        Log.d(LogTool.TAG_PUBLIC, "启动激活渠道类型：" + channelType + "，渠道appId:" + appId + "，渠道标识id:" + channelId);
        if (Constants.ChannelType.CHANNEL_TENCENT.equals(channelType)) {
            GDTAction.logAction("START_APP");
        }
    }

    public static void loginChannelReport(String loginType) {
        if (!IS_SDK_REPORT) return;

        if (!isInit) return;
        if (Kits.Empty.check(ChannelManage.channelType)) return;
        // Lazy activation for hosts that never called activateReport; activateReport re-checks its
        // own guards.
        if (!isActivateReport) activateReport();
        Log.d(LogTool.TAG_PUBLIC, "登录成功上报渠道 awSdkChannelType:" + ChannelManage.channelType + "，loginType：" + loginType);
        switch (ChannelManage.channelType) {
            case Constants.ChannelType.CHANNEL_TOUTIAO:
                GameReportHelper.onEventLogin(loginType, true);
                break;
            case Constants.ChannelType.CHANNEL_TENCENT:
                ActionUtils.onLogin(loginType, true);
                // The stored account is bound as the GDT unique user id only when a user record
                // exists and its account is non-empty; register reporting below does the same.
                LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
                if (userInfo != null && !Kits.Empty.check(userInfo.account)) {
                    GDTAction.setUserUniqueId(userInfo.account);
                }
                break;
        }
    }

    public static void registerChannelReport(String registerType) {
        if (!IS_SDK_REPORT) return;

        if (!isInit) return;
        if (Kits.Empty.check(ChannelManage.channelType)) return;
        if (!isActivateReport) activateReport();

        Log.d(LogTool.TAG_PUBLIC, "注册成功上报渠道 awSdkChannelType:" + ChannelManage.channelType + "，registerType：" + registerType);

        switch (ChannelManage.channelType) {
            case Constants.ChannelType.CHANNEL_TOUTIAO:
                GameReportHelper.onEventRegister(registerType, true);
                break;
            case Constants.ChannelType.CHANNEL_TENCENT:
                ActionUtils.onRegister(registerType, true);
                LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
                if (userInfo != null && !Kits.Empty.check(userInfo.account)) {
                    GDTAction.setUserUniqueId(userInfo.account);
                }
                break;
        }
    }

    public static void payChannelReport(@NonNull PayData payData) {
        /*关闭支付弹窗*/
        DialogManage.closePayDialog();
        // The pay dialog was closed above, before any guard, so it closes even when reporting is
        // off or no channel is set.
        if (!IS_SDK_REPORT) return;

        if (!isInit) return;
        if (Kits.Empty.check(ChannelManage.channelType)) return;
        // Clearing the indent right after this check makes the report one-shot: a second call for
        // the same payment returns here.
        if (MMKVUtils.getPayIndent() == null) return;
        String payType = payData.getPayType();
        Log.d(LogTool.TAG_PUBLIC, "支付成功上报渠道 awSdkChannelType:" + ChannelManage.channelType + "，payType：" + payType);

        /*重置防止重复上报*/
        MMKVUtils.savePayIndent(null);
        // Toutiao keeps the amount as given, while tencent scales it by 100: "0.99" gives
        // BigDecimal 0.99 times 100 = "99.00", reported as 99, and "6" parses to 6.0, giving
        // "600.0", reported as 600.
        String finalPayAmount = payData.amount;
        if (ChannelManage.channelType.equals(Constants.ChannelType.CHANNEL_TENCENT)) {
            double price = Double.parseDouble(payData.amount);
            BigDecimal decimal = BigDecimal.valueOf(price);
            finalPayAmount = decimal.multiply(new BigDecimal(100)).toString();
        }

        // For toutiao the fraction is dropped, so "6.50" reports 6.
        int reportAmount = getReportAmount(finalPayAmount);
        switch (ChannelManage.channelType) {
            case Constants.ChannelType.CHANNEL_TOUTIAO:
                GameReportHelper.onEventPurchase(payData.goodsType, payData.goodsName, payData.goodsId, payData.goodsNum, payType, "¥", true, reportAmount);
                break;
            case Constants.ChannelType.CHANNEL_TENCENT:
                //这里渠道的金额的单位使用分，需要传递整型
                ActionUtils.onPurchase(payData.goodsType, payData.goodsName, payData.goodsId, payData.goodsNum, payType, payData.amount_unit, reportAmount, true);
                break;
        }
    }

    //取浮点数整数位
    public static int getReportAmount(String finalPayAmount) {
        // Keeps only the digits before the first dot, so "12.7" gives 12; an empty input, or an
        // integer part that Kits.Empty.isDigitsOnly rejects, gives 0, and an integer part too
        // large for int makes Integer.parseInt throw.
        int amount = 0;
        if (!Kits.Empty.check(finalPayAmount)) {
            String[] split = finalPayAmount.split("\\.");
            String integerPart = split[0];
            if (Kits.Empty.isDigitsOnly(integerPart)) {
                amount = Integer.parseInt(integerPart);
            }
        }
        return amount;
    }

    public static void onResume(Activity activity) {
        if (!IS_SDK_REPORT) return;
        if (!isInit) return;
        if (Kits.Empty.check(ChannelManage.channelType)) return;
        switch (ChannelManage.channelType) {
            case Constants.ChannelType.CHANNEL_TOUTIAO:
                AppLog.onResume(activity);
                break;
            case Constants.ChannelType.CHANNEL_TENCENT:
                // The tencent type logs START_APP on every resume, in addition to the single event
                // from activateReport.
                GDTAction.logAction("START_APP");
                break;
        }
    }

    public static void onPause(Activity activity) {
        if (!IS_SDK_REPORT) return;
        if (!isInit) return;
        if (Kits.Empty.check(channelType)) return;
        // Only AppLog has a pause call; the tencent type has none.
        if (Constants.ChannelType.CHANNEL_TOUTIAO.equals(channelType)) {
            AppLog.onPause(activity);
        }
    }
}
