/*
 * Requests the SDK configuration from the server and spreads it into static settings across the
 * SDK. getSdkConfig builds a signed parameter map, optionally shows a progress dialog and
 * subscribes to the config service. A result with non-null data is cached through MMKVUtils,
 * applied by handleSdkConfigSuccess and then passed to SplashDialog.startSplash, while most
 * failures fall back to the cached copy. handleSdkConfigSuccess writes into static fields of
 * Constants, Api, LoginPresent, FloatBall, SocketApi and others, then initialises the API, float
 * ball and roll-message helpers and reports an event.
 */
package com.beldano.sdk.ui.present;

import android.util.Log;
import android.widget.Toast;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.floatball.RollMsgHelper;
import com.beldano.sdk.floatball.floatballview.FloatBall;
import com.beldano.sdk.floatball.floatballview.RollMsgView;
import com.beldano.sdk.net.Api;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.net.frame.XApi;
import com.beldano.sdk.socket.SocketApi;
import com.beldano.sdk.ui.dialog.BannerDialog;
import com.beldano.sdk.ui.dialog.RegainSdkConfigDialog;
import com.beldano.sdk.ui.dialog.SplashDialog;
import com.beldano.sdk.ui.dialog.VersionUpdateDialog;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.HttpUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ToastUtil;
import com.snail.antifake.jni.EmulatorDetectUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 传入的是游戏appID和游戏渠道ID和时间戳；返回：SDK配置（登录方式、支付方式、logo、实名认证配置等）
 */
public class SDKConfigPresent {

    /**
     * Set at the start of every getSdkConfig call, before any response arrives, so it stays true
     * even when the request fails.
     */
    public static volatile boolean sdkConfigRequest;   //是否请求过SDK配置接口
    /**
     * Only raised at the very end of handleSdkConfigSuccess, so it stays false when data is null
     * or the real-name strategy is empty.
     */
    public static volatile boolean sdkConfigResult;   //是否有请求SDK配置接口结果

    /**
     * These four switches are rewritten on each applied configuration from integer fields where 1
     * means on; SingleGamePresent.handleNoNetwork reads IS_NO_NETWORK.
     */
    public static volatile boolean IS_NO_NETWORK;  //是否有开启无网络提示
    public static volatile boolean IS_ROLE_REPORT;  //是否有开启角色上传接口
    public static volatile boolean IS_CRASH_LOG; //是否上报错误日志
    public static volatile boolean IS_CLIENT_AD_REPORT; //是否上报广告标识

    /**
     * The caller's listener is only forwarded a response with non-null data; the empty-data path
     * and every failure path never call it.
     */
    public static void getSdkConfig(boolean isShowProgress, BaseHttpListener<SdkConfigBean> listener) {
        sdkConfigRequest = true;

        Map<String, String> params = new HashMap<>();
        String time = String.valueOf(System.currentTimeMillis());
        params.put("app_id", Constants.APP_ID);
        params.put("channel_id", ChannelManage.channelId);
        params.put("time", time);
        boolean isEmulator = EmulatorDetectUtil.isEmulator(AwSDK.mActivity);
        params.put("is_simulator", "" + isEmulator);
        params.put("os", "android");
        params.put("sdk_version", Constants.SDKVersionName.VERSION_NAME);
        Log.d(LogTool.TAG_PUBLIC, isEmulator ? "是模拟器" : "不是模拟器");

        // The signature covers the parameters sorted by key, with APP_KEY appended to the joined
        // string before MD5. sign is put only afterwards so it is not part of its own input, and
        // any parameter added after this point would go unsigned.
        Map<String, String> pSortMap = Kits.sortMapByKey(params);
        String paramStr = HttpUtil.getParamStr(pSortMap);
        paramStr += Constants.APP_KEY;
        String sign = MD5Util.md5Encode(paramStr);
        params.put("sign", sign);

        // isShowProgress also decides whether the success toast appears and is passed on to
        // handleFail.
        if (isShowProgress) ProgressDialogUtil.getInstance().show(AwSDK.mActivity, "获取游戏配置信息");
        Api.getSDKConfigService()
                .getSdkConfig(params)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new BaseHttpListener<SdkConfigBean>() {
                    @Override
                    public void onNext(SdkConfigBean sdkConfigBean) {
                        super.onNext(sdkConfigBean);
                        // SDK_CONFIG_SUCCESS is set before the data check, so it is true even when
                        // data is null and the regain dialog is shown.
                        Constants.SDK_CONFIG_SUCCESS = true;
                        SdkConfigBean.DataBean data = sdkConfigBean.data;
                        if (data == null) {
                            ToastUtil.toast("游戏配置信息获取为空");
                            new RegainSdkConfigDialog().show();
                            return;
                        }

                        if (isShowProgress) ToastUtil.toast("游戏配置信息获取成功");
                        // The raw data is cached before it is applied; this is the copy that
                        // onFail falls back to on a later failed request.
                        MMKVUtils.saveSdkConfig(data);
                        handleSdkConfigSuccess(data);
                        SplashDialog.startSplash(data);

                        if (listener != null) listener.onNext(sdkConfigBean);
                    }

                    @Override
                    protected void onFail(NetError e) {
                        // A failure of type 405 shows its message and ends the process three
                        // seconds later unless the activity is destroyed by then; neither
                        // handleFail nor the cache fallback runs.
                        if (e.getType() == 405) {
                            ToastUtil.toast(e.getMessage(), Toast.LENGTH_LONG);
                            MainLooper.getInstance().postDelayed(() -> {
                                if (ContextUtil.isDestroy(AwSDK.mActivity)) return;
                                System.exit(0);
                            }, 3000);
                            return;
                        }

                        super.handleFail(e, isShowProgress);

                        //请求失败时使用本地缓存的配置
                        SdkConfigBean.DataBean sdkConfig = MMKVUtils.getSdkConfig();
                        if (sdkConfig == null) {
                            new RegainSdkConfigDialog().show();
                            return;
                        }
                        handleSdkConfigSuccess(sdkConfig);
                        SplashDialog.startSplash(sdkConfig);
                    }
                });
    }

    public static void handleSdkConfigSuccess(SdkConfigBean.DataBean data) {
        // The whole configuration is ignored unless name_auth and its name_auth_strategy are
        // non-empty; this guard also lets the later lines read name_auth without a null check.
        if (data == null || Kits.Empty.check(data.name_auth) || Kits.Empty.check(data.name_auth.name_auth_strategy)) {
            return;
        }

        Constants.LOGIN_TYPE_LIST = data.login_type;       //登录方式列表
        Constants.LINK_DATA_LIST = data.link;            //用户协议、隐私政策等相关链接
        Constants.PAY_TYPE_LIST = data.pay_type;         //支付方式列表
        Constants.KEFU_BEAN = data.kefu;             //客服信息
        // LOGO_RES is rebuilt on each call from the fixed prefix plus the brand. For example,
        // brand "aw" gives "aw_logo_aw", while null, empty or "xyz" gives "aw_logo_azy".
        Constants.LOGO_RES = "aw_logo_";
        String brand = data.brand;             //SDK品牌类型（afy、aw、azy），其他值按azy处理
        if (Kits.Empty.check(brand) || !(brand.equals("aw") || brand.equals("azy") || brand.equals("afy")))
            brand = "azy";
        Constants.LOGO_RES += brand;

        // The nested sections switch_data, float_ball, broadcast, arder, tcp and domain are
        // optional: when one is null, the statics it controls keep their previous values.
        if (data.switch_data != null) {
            FloatBall.hideHalfLater = data.switch_data.is_sleep == 1;
            LoginPresent.isFastLogin = data.switch_data.is_fast_login == 1;          //1为开启快速登录
            LoginPresent.isShowLogin = data.switch_data.is_show_login == 1;     //是否显示登录界面
            LoginRegisterPresent.isBindVisitor = data.switch_data.is_bind_visitor == 1;     //1为开启游客绑定
        }

        if (data.float_ball != null) {
            FloatBallHelper.isShowFloat = data.float_ball.is_float == 1;
            BannerDialog.isShowBanner = data.float_ball.is_show_banner == 1;
            FloatBall.floatOffset = data.float_ball.float_offset;
            FloatBall.type = data.float_ball.type;
        }

        String floatUrl = data.menu;                  //悬浮球URL
        String nameAuthFloatUrl = data.name_auth_menu;//实名认证悬浮球URL
        // When IS_SWITCH_IP is set, the same host substitution is applied to the float URLs, the
        // link URLs and the socket host.
        if (Constants.IS_SWITCH_IP) {
            floatUrl = floatUrl.replace("primary-host.example", "backup-host.example");
            nameAuthFloatUrl = nameAuthFloatUrl.replace("primary-host.example", "backup-host.example");
        }
        FloatBallHelper.FLOAT_URL = floatUrl;
        FloatBallHelper.NAME_AUTH_FLOAT_URL = nameAuthFloatUrl;

        if (data.broadcast != null) {
            RollMsgView.layoutParamsY = data.broadcast.height;                    //滚动条高度
            RollMsgView.isShow = data.broadcast.is_open == 1;                     //滚动条是否有开启
            RollMsgHelper.get().setY();
        }

        if (data.arder != null)
            SingleGamePresent.noNetworkLimitTime = data.arder.no_network_time;  //无网络提示前的等待秒数

        SdkConfigBean.DataBean.AuthNameBean name_auth = data.name_auth; //实名认证、防沉迷配置
        Constants.IS_HOLIDAY = name_auth.is_holiday == 1;                        //是否节假日
        Constants.NAME_AUTH_STRATEGY = name_auth.name_auth_strategy;            //防沉迷规则
        Constants.HOLIDAY_LIMIT = name_auth.holiday_limit;                      //节假日在线时长
        Constants.WORKDAY_LIMIT = name_auth.workday_limit;                      //工作日在线时长
        Constants.EXP_LIMIT = name_auth.exp_limit;
        Constants.EXPIRE_GUIDE = name_auth.expire_guide;

        // Only links keyed exactly "Agreement" or "Privacy" with a non-empty url are copied. Other
        // keys are skipped, and for a duplicate key the last matching url wins.
        if (!Kits.Empty.check(Constants.LINK_DATA_LIST)) {
            for (SdkConfigBean.DataBean.LinkBean linkBean : Constants.LINK_DATA_LIST) {
                String key = linkBean.key;
                if (Kits.Empty.check(key)) continue;
                String url = linkBean.url;
                if (Kits.Empty.check(url)) continue;
                if (Constants.IS_SWITCH_IP) url = url.replace("primary-host.example", "backup-host.example");
                if (key.equals("Agreement")) Constants.AGREEMENT_URL = url;
                else if (key.equals("Privacy")) Constants.PRIVACY_URL = url;
            }
        }

        if (data.tcp != null) {
            SdkConfigBean.DataBean.TcpBean tcpBean = data.tcp;
            String host = tcpBean.host;
            if (!Kits.Empty.check(host))
                SocketApi.SOCKET_HOST = Constants.IS_SWITCH_IP ? host.replace("primary-host.example", "backup-host.example") : host;
            // The port is assigned even when host is empty, so an earlier host can remain paired
            // with a new port.
            SocketApi.SOCKET_PORT = tcpBean.port;
        }

        //客户端域名
        if (data.domain != null) {
            SdkConfigBean.DataBean.DomainBean domain = data.domain;
            Api.API_BASE_URL_PHP = domain.API_BASE_URL_PHP;   //PHP接口管理域名
            Api.PAY_URL = domain.PAY_URL;                     //PHP支付链接
            Api.API_BASE_URL_GO = domain.API_BASE_URL_GO;     //GO接口管理域名
            Api.CHANNEL_REPORT = domain.CHANNEL_REPORT;
            Api.EVENT_URL = domain.EVENT_URL;
        }

        if (data.toutiao != null && !Kits.Empty.check(data.toutiao.callback))
            ChannelManage.IS_SDK_REPORT = !data.toutiao.callback.equals("API");     //头条上报方式是否走SDK

        IS_ROLE_REPORT = data.is_role_report == 1;                  //角色上传接口是否有开启 1为开启
        IS_CLIENT_AD_REPORT = data.is_client_ad_report == 1;        //是否上报广告标识
        IS_NO_NETWORK = data.is_no_network == 1;                    //无网络提示 1为开启
        IS_CRASH_LOG = data.is_crash_log == 1;                      //是否上报错误日志
        // An update_type of 0 selects browser download; any other value sets IS_JUMP_BROWSER to
        // false.
        VersionUpdateDialog.IS_JUMP_BROWSER = data.update_type == 0; //更新方式 0为跳浏览器下载

        //socket日志上报开启 1为开启
        if (!LoginPresent.isShowLogin || !FloatBallHelper.isShowFloat || FloatBallHelper.notInitWebView
                || data.is_socket_log == 1)
            LogTool.isDebug = true;

        // These initialisations run after every static above has been assigned. sdkConfigResult is
        // raised only once they and reportEvent have returned.
        Api.init();
        FloatBallHelper.get().init();
        RollMsgHelper.get().initRollMsgView();

        HttpClient.reportEvent();
        sdkConfigResult = true;
    }

}
