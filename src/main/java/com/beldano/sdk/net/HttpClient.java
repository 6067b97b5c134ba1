/*
 * Wraps the SDK's server calls as static methods. Each method builds a string parameter map, signs
 * some of the maps with an MD5 of the key-sorted parameters plus Constants.APP_KEY, sends it
 * through an Api service, and passes the result through XApi's transformer and scheduler. Results
 * go either to a caller's BaseHttpListener or to an inline listener that drives dialogs, the
 * floating ball and the roll-message view. Several methods schedule repeating work on
 * AppExecutors: event upload every 3 s, show-effects polling every 60 s and roll-message polling
 * every 600 s. Token and user info are read from MMKVUtils at call or tick time, and
 * loginSuccessRequest starts the login-time polling once per process.
 */
package com.beldano.sdk.net;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.bean.AuthNameBean;
import com.beldano.sdk.bean.BindWXBean;
import com.beldano.sdk.bean.CheckVersionBean;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.IndentStatusBean;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.NoticeBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.PayHandData;
import com.beldano.sdk.bean.PayResultBean;
import com.beldano.sdk.bean.QueryUserInfoBean;
import com.beldano.sdk.bean.RankingBean;
import com.beldano.sdk.bean.RedWhiteConfigBean;
import com.beldano.sdk.bean.RollMsgBean;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.bean.ShowEffectsBean;
import com.beldano.sdk.bean.UserOnLineBean;
import com.beldano.sdk.bean.WXConfigBean;
import com.beldano.sdk.callback.IndentCheckListener;
import com.beldano.sdk.callback.UserOnlineStatusListener;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.floatball.RollMsgHelper;
import com.beldano.sdk.floatball.floatballview.RollMsgView;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.net.frame.XApi;
import com.beldano.sdk.ui.dialog.AuthNameDialog;
import com.beldano.sdk.ui.dialog.NoticeDialog;
import com.beldano.sdk.ui.dialog.QueryPayIndentDialog;
import com.beldano.sdk.ui.dialog.RankingDialog;
import com.beldano.sdk.ui.dialog.RegainVersionCheckDialog;
import com.beldano.sdk.ui.dialog.VersionUpdateDialog;
import com.beldano.sdk.ui.present.DeviceCodePresent;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.ui.present.SingleGamePresent;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.Base64Util;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.HttpUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;
import com.beldano.sdk.util.xxtea.XXTeaUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import sdk.alipay.AliPayRecharge;
import sdk.weichat.extension.WeChatExtension;
import sdk.weichat.pay.WeChatRecharge;

/**
 * Every member is static, so the class holds no per-instance state; it shares state through
 * MMKVUtils storage and static fields of the dialog and float-ball classes.
 */
public class HttpClient {
    /**
     * Set to true by the first loginSuccessRequest call and never cleared in this class, so the
     * login-time polling is started at most once per process.
     */
    public static boolean isLoginSuccessRequest;

    public static void loginSuccessRequest() {
        //防止重复调用
        if (isLoginSuccessRequest) {
            // Each pass schedules repeating executor tasks that are never cancelled here, so a
            // second pass would stack duplicate pollers.
            return;
        }
        isLoginSuccessRequest = true;
        // Both pollers check their own visibility flag only once, at this moment; if a flag is
        // false now, that poller is not started later.
        clockGetRollMsg();
        clockQueryShowEffects();
        SingleGamePresent.handleNoNetwork();
    }

    //定时上报事件
    public static void reportEvent() {
        // GET_OAID_TIME serves either as a non-positive value used directly as the delay, or as an
        // absolute millisecond time to wait until.
        long initialDelay;
        if (DeviceCodePresent.GET_OAID_TIME <= 0) {
            // A value of zero or below is passed straight to the executor, which treats zero and
            // negative initial delays as a request to run immediately.
            initialDelay = DeviceCodePresent.GET_OAID_TIME;
        } else {
            // For example, if GET_OAID_TIME is now + 1500, the first upload waits 1500 ms; if that
            // time has already passed, remaining is negative and is clamped to 0.
            long remaining = DeviceCodePresent.GET_OAID_TIME - System.currentTimeMillis();
            initialDelay = remaining <= 0 ? 0 : remaining;
        }
        // The 3000 ms fixed delay counts from the end of startReport, which only hands the upload
        // to the network pool, so the delay runs from that hand-off and not from the upload's
        // completion.
        AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(() -> startReport(), initialDelay, 3000, TimeUnit.MILLISECONDS);
    }

    /**
     * Does one upload attempt on the network IO pool: read stored events, sign them and POST them,
     * then clear them only when the server answers "200".
     */
    private static void startReport() {
        AppExecutors.getInstance().networkIO().execute(() -> {
            final List<EventData> localEventList = MMKVUtils.getLocalEventList(true);
            // A missing or empty stored list ends the attempt without touching the network.
            if (Kits.Empty.check(localEventList)) {
                return;
            }
            // The upload goes ahead only if at least one batch has a non-empty events collection;
            // a list made only of empty batches is skipped and left in storage.
            boolean hasEvents = false;
            for (EventData eventData : localEventList) {
                if (!Kits.Empty.check(eventData.events)) {
                    hasEvents = true;
                    break;
                }
            }
            if (!hasEvents) {
                return;
            }

            // The whole list is serialized, including any empty batches, and this exact JSON
            // string is both signed and sent, so the two must stay identical.
            String json = FastJsonUtils.toJson(localEventList);
            if (Kits.Empty.check(json)) {
                LogTool.e("json is null!");
                return;
            }
            SdkConfigBean.DataBean dataBean = MMKVUtils.getSdkConfig();
            // The dc alias and encrypted key are both needed for the token, so the upload is
            // skipped while the SDK config or its dc part is missing.
            if (dataBean == null || dataBean.dc == null) {
                LogTool.e("sdkConfig || sdkConfig.dc is null!");
                return;
            }

            LogTool.v("aw_event", "开始上报数据：" + json);
            // The timestamp is in seconds. For example, currentTimeMillis 1234567 gives "1234".
            String timestamp = System.currentTimeMillis() / 1000 + "";
            // headSign is "alias_seconds_" and forms the readable prefix of both the signed string
            // and the token.
            String headSign = dataBean.dc.alias + "_" + timestamp + "_";
            //签名 = md5(别名_时间戳_数据_解密后的key)
            String sign = MD5Util.md5Encode(headSign + json + "_" + XXTeaUtil.decryptBase64StringToString(dataBean.dc.key, Constants.APP_KEY));
            String token = headSign + sign;
            String tokenBase64 = Base64Util.encode(token);
            // The Base64 of the token is sent together with the JSON body; sendPost returns the
            // result as a string.
            String result = HttpUtil.sendPost(Api.EVENT_URL + "/api/v1/event", tokenBase64, json);
            LogTool.v("aw_event", "上报请求返回code:" + result);
            // Only an exact "200" clears the stored events. Any other result leaves them in
            // storage, so the next 3 s tick sends them again.
            if (result.equals("200")) {
                MMKVUtils.clearEventData(localEventList);
            }
        });
    }

    //检查版本更新
    public static void checkVersion() {
        // A version check needs the stored user; without it the SDK is logged out and no request
        // is made.
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo == null) {
            LoginPresent.handleLogout();
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("app_id", Constants.APP_ID);
        map.put("channel_id", ChannelManage.channelId);
        map.put("version_code", Kits.Package.getVersionCode() + "");
        // Signing sorts keys first, so app_id, channel_id and version_code are signed in that
        // order, followed by APP_KEY, and then hashed.
        String sign = HttpUtil.getParamStr(Kits.sortMapByKey(map));
        sign = sign + Constants.APP_KEY;
        map.put("sign", MD5Util.md5Encode(sign));
        // user_id is added after the sign is computed, so it is sent but is not part of the
        // signature.
        map.put("user_id", userInfo.account);
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        Api.getApiServiceGo().checkVersion(map)
                .compose(XApi.<CheckVersionBean>getApiTransformer())
                .compose(XApi.<CheckVersionBean>getScheduler())
                .subscribe(new BaseHttpListener<CheckVersionBean>() {
                    @Override
                    public void onNext(CheckVersionBean resultBean) {
                        // The super call is made before the branch below, so the base listener's
                        // own onNext handling runs on every response.
                        super.onNext(resultBean);
                        if (resultBean != null && resultBean.data != null) {
                            CheckVersionBean.DataBean dataBean = resultBean.data;
                            // The update dialog is shown only when an update URL is present and
                            // update_type is 1 or 2; any other type or an empty URL falls through
                            // to the start notice.
                            if (!Kits.Empty.check(dataBean.update_url)
                                    && (dataBean.update_type == 1 || dataBean.update_type == 2)) {
                                VersionUpdateDialog.show(dataBean);
                                return;
                            }
                        }
                        // This is also reached when the response or its data is null, so a blank
                        // reply still moves on to the notice flow.
                        NoticeDialog.sdkStartNotice();
                    }

                    @Override
                    protected void onFail(NetError error) {
                        super.onFail(error);
                        // Login errors are left to the base handling; every other failure offers
                        // the retry dialog for the version check.
                        if (error.getType() != NetError.LOGIN_ERROR) {
                            new RegainVersionCheckDialog().show();
                        }
                    }
                });
    }

    //刷新TOKEN
    public static void refreshToken(String token, @NonNull BaseHttpListener<LoginResultBean> listener) {
        // This request carries device identifiers but no sign field; the caller's listener
        // receives the refreshed login result directly.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("machine_name", Build.MODEL);
        map.put("os", "android");//设备类型 ： android或者 ios
        map.put("imei", Constants.IMEI);
        map.put("imei2", Constants.IMEI2);
        // This runs before OAID is read so that the map gets the value createRandomOAId leaves in
        // Constants.OAID.
        DeviceCodePresent.createRandomOAId();
        map.put("oaid", Constants.OAID);
        map.put("android_id", DeviceUtil.getAndroidId());
        map.put("mac", DeviceUtil.getMac());
        map.put("app_id", Constants.APP_ID);
        map.put("sdk_version", Constants.SDKVersionName.VERSION_NAME);
        map.put("app_version", Kits.Package.getVersionName());
        Api.getApiService().refreshToken(map)
                .compose(XApi.<LoginResultBean>getApiTransformer())
                .compose(XApi.<LoginResultBean>getScheduler())
                .subscribe(listener);
    }

    //轮询显示规则接口
    public static void clockQueryShowEffects() {
        // The float-ball flag is read once; if the ball is hidden at login, no show-effects poller
        // is created.
        if (!FloatBallHelper.isShowFloat) {
            return;
        }
        // The first query runs 2 s after scheduling, then 60 s after each tick ends.
        AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // The token is re-read on every tick, so after logout the task keeps running but
                // sends nothing until a token is stored again.
                String token = MMKVUtils.getToken();
                if (Kits.Empty.check(token)) {
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("token", token);
                Api.getApiService().queryShowEffects(map)
                        .compose(XApi.<ShowEffectsBean>getApiTransformer())
                        .compose(XApi.<ShowEffectsBean>getScheduler())
                        .subscribe(new BaseHttpListener<ShowEffectsBean>() {
                            @Override
                            public void onNext(ShowEffectsBean resultBean) {
                                // A response with null data is ignored, leaving the current
                                // effects as they were.
                                ShowEffectsBean.DataBean data = resultBean.data;
                                if (data == null) {
                                    return;
                                }
                                RollMsgHelper.get().handleShowEffects(data);
                            }

                            @Override
                            protected void onFail(NetError error) {
                                // Failures go to handleFail with false instead of super.onFail, so
                                // a failed background poll takes a different path from the
                                // foreground requests.
                                handleFail(error, false);
                            }
                        });

            }
        }, 2, 60, TimeUnit.SECONDS);
    }

    //定时滚动
    public static void clockGetRollMsg() {
        // The roll view's isShow flag is checked only when polling would start; the scheduled task
        // does not check it again.
        if (!RollMsgView.isShow) {
            return;
        }
        // The first fetch runs immediately, then every 600 s, always as a non-H5 request.
        AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(() -> queryRollMsg(false), 0, 600, TimeUnit.SECONDS);
    }

    /**
     * 请求滚动数据
     */
    public static void queryRollMsg(final boolean isH5) {
        // Without a token, no request is sent and the current roll list is left unchanged.
        String token = MMKVUtils.getToken();
        if (Kits.Empty.check(token)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        // The self flag is sent only for H5-triggered fetches; scheduled fetches omit it.
        if (isH5) {
            map.put("self", "1");
        }
        Api.getApiService().getRollMsg(map)
                .compose(XApi.<RollMsgBean>getApiTransformer())
                .compose(XApi.<RollMsgBean>getScheduler())
                .subscribe(new BaseHttpListener<RollMsgBean>() {
                    @Override
                    public void onNext(RollMsgBean resultBean) {
                        // Null data is handled like a failure: the list is dropped and the roll
                        // view is hidden.
                        if (resultBean.data == null) {
                            resetRollMsgData();
                            return;
                        }
                        // The new list replaces the old one, and mCount goes back to 0 before
                        // show(true), so rolling restarts from the start of the fresh list.
                        RollMsgView.rollMsgList = resultBean.data.list;
                        if (isH5) {
                            // Only an H5 request clears the user's earlier close, so the periodic
                            // poll does not reopen a view the user dismissed.
                            RollMsgView.isClickClose = false;
                        }
                        RollMsgView.mCount = 0;
                        RollMsgHelper.get().show(true);
                    }

                    @Override
                    protected void onFail(NetError error) {
                        // Any network or server failure clears the data and hides the view, with
                        // no retry before the next scheduled tick.
                        resetRollMsgData();
                    }

                    public void resetRollMsgData() {
                        RollMsgView.rollMsgList = null;
                        RollMsgHelper.get().hint();
                    }
                });
    }

    //绑定微信
    public static void bindWX(String sessionId) {
        Map<String, String> map = new HashMap<>();
        // The stored token is sent as is; this method makes no login check.
        map.put("token", MMKVUtils.getToken());
        map.put("session_id", sessionId);
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        Api.getApiService().bindWX(map)
                .compose(XApi.<BindWXBean>getApiTransformer())
                .compose(XApi.<BindWXBean>getScheduler())
                .subscribe(new BaseHttpListener<BindWXBean>() {
                    @Override
                    public void onNext(BindWXBean resultBean) {
                        super.onNext(resultBean);
                        // On success the user is told, the float-ball web view is reloaded, and
                        // then the optional bind listener receives the returned WeChat info.
                        ToastUtil.toast("绑定成功");
                        FloatBallHelper.get().webViewReLoad();
                        if (AwSDK.bindWeChatListener != null) {
                            AwSDK.bindWeChatListener.bindSuccess(resultBean.data.weixin_info);
                        }
                    }
                });
    }

    //查询用户信息
    public static void queryUserInfo(@NonNull BaseHttpListener<QueryUserInfoBean> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("token", MMKVUtils.getToken());
        Api.getApiService().queryUserInfo(map)
                .compose(XApi.<QueryUserInfoBean>getApiTransformer())
                .compose(XApi.<QueryUserInfoBean>getScheduler())
                .subscribe(listener);
    }

    //获取微信APPID，参数为微信操作类型
    public static void getWXAppId(@NonNull Activity activity, final String wxType) {
        // The three public overloads delegate to the private method; missing share inputs become a
        // null bitmap, empty strings and a target type of 0.
        getWXAppId(activity, wxType, null, "", "", "", 0);
    }

    public static void getWXAppId(@NonNull Activity activity, final String wxType, Bitmap bmp, int toWeChatType) {
        getWXAppId(activity, wxType, bmp, "", "", "", toWeChatType);
    }

    public static void getWXAppId(@NonNull Activity activity, final String wxType, String url, String title, String description, int toWeChatType) {
        getWXAppId(activity, wxType, null, url, title, description, toWeChatType);
    }

    //获取微信APPID后执行登录、授权或分享
    private static void getWXAppId(@NonNull Activity activity, final String wxType, Bitmap bmp, String url, String title, String description, int toWeChatType) {
        Map<String, String> map = new HashMap<>();
        // The time value here is in milliseconds, and it is included in the signature.
        String curTime = String.valueOf(System.currentTimeMillis());
        map.put("app_id", Constants.APP_ID);
        map.put("time", curTime);
        map.put("channel_id", ChannelManage.channelId);
        map.put("package_name", DeviceUtil.getPackageName());
        String sign = HttpUtil.getParamStr(Kits.sortMapByKey(map));
        sign = sign + Constants.APP_KEY;
        map.put("sign", MD5Util.md5Encode(sign));
        ProgressDialogUtil.getInstance().show(activity);
        Api.getApiService().getWXAppId(map)
                .compose(XApi.<WXConfigBean>getApiTransformer())
                .compose(XApi.<WXConfigBean>getScheduler())
                .subscribe(new BaseHttpListener<WXConfigBean>() {
                    @Override
                    public void onNext(WXConfigBean resultBean) {
                        super.onNext(resultBean);
                        WXConfigBean.DataBean data = resultBean.data;
                        // With no app id returned, a text share falls back to opening the WeChat
                        // app directly, while every other action only shows a toast.
                        if (data == null || TextUtils.isEmpty(data.weixin_appid)) {
                            if (wxType.equals("share_text")) {
                                Kits.App.startApplication(activity, "com.tencent.mm", "com.tencent.mm.ui.LauncherUI", "微信");
                            } else {
                                ToastUtil.toast("获取微信AppId为空");
                            }
                            return;
                        }
                        // The id is stored globally before registration because
                        // registerWeChatAppId runs right after and all later WeChat actions depend
                        // on it.
                        Constants.WX_APP_ID = data.weixin_appid;
                        LogTool.e("AppId：" + Constants.WX_APP_ID);
                        WeChatExtension.registerWeChatAppId(activity);
                        // An unknown wxType still registers the app id but starts no action.
                        switch (wxType) {
                            case "login":
                                WeChatExtension.startLogin();
                                break;
                            case "authorize":
                                WeChatExtension.startWeChatAuthorize();
                                break;
                            case "share_text":
                                WeChatExtension.shareText();
                                break;
                            case "share_picture":
                                WeChatExtension.sharePicture(bmp, toWeChatType);
                                break;
                            case "share_url":
                                WeChatExtension.shareUrl(url, title, description, toWeChatType);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    //支付结果
    public static void getPayResult(final String payType, @NonNull final PayData payData, @NonNull final BaseHttpListener<PayResultBean> listener) {
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        Map<String, String> map = new HashMap<>();
        map.put("app_id", Constants.APP_ID);
        // Only the two known pay types set a channel; any other payType sends the request without
        // a channel field.
        if (payType.equals("PAY_WEIXIN")) {
            map.put("channel", Constants.APP_ID.equals("YOUR_APP_ID") && AwSDK.mActivity.getPackageName().equals("com.awsdk.mxcz") ? "765" : "431");//支付方式：431=微信APP，265=支付宝APP
        } else if (payType.equals("PAY_ALIPAY")) {
            map.put("channel", "265");
        }
        // Every order field, channel_id included, is put in the map before signing, so all of them
        // are covered by the sign.
        map.put("time", String.valueOf(System.currentTimeMillis()));
        map.put("amount", payData.amount);
        map.put("amount_unit", payData.amount_unit);
        map.put("ext", payData.ext);
        map.put("item_id", payData.goodsId);
        map.put("item_name", payData.goodsName);
        map.put("notify_url", payData.notify_url);
        map.put("out_trade_no", payData.orderNum);
        map.put("site_uid", payData.site_uid);
        map.put("channel_id", ChannelManage.channelId);
        String sign = HttpUtil.getParamStr(Kits.sortMapByKey(map));
        sign = sign + Constants.APP_KEY;
        map.put("sign", MD5Util.md5Encode(sign));
        Api.getPayService().getPayResult(map)
                .compose(XApi.<PayResultBean>getApiTransformer())
                .compose(XApi.<PayResultBean>getScheduler())
                .subscribe(new BaseHttpListener<PayResultBean>() {
                    @Override
                    public void onNext(PayResultBean resultBean) {
                        super.onNext(resultBean);
                        PayResultBean.DataBean data = resultBean.data;
                        // Null data ends the flow with a toast; the caller's listener is not
                        // notified and no order is saved.
                        if (data == null) {
                            ToastUtil.toast("支付接口返回数据为空");
                            return;
                        }
                        // The caller is notified first; then the order is saved and the matching
                        // recharge SDK is started for the same payType.
                        listener.onNext(resultBean);
                        if (payType.equals("PAY_WEIXIN")) {
                            savePayIndent(data, "wechat", payData);
                            WeChatRecharge.recharge(data, payData);
                        } else if (payType.equals("PAY_ALIPAY")) {
                            savePayIndent(data, "alipay", payData);
                            AliPayRecharge.recharge(data, payData);
                        }
                    }

                    //保存支付订单
                    public void savePayIndent(PayResultBean.DataBean resultBean, String payChannel, @NonNull PayData payData) {
                        // The caller's PayData is changed in place to record the channel and the
                        // server order number, and then persisted.
                        payData.setPayType(payChannel);
                        payData.setPayOrderNum(resultBean.ORDER_NO);
                        // The order is saved before the query dialog is scheduled, so the dialog
                        // and later queryPayIndent calls have a stored order number to use.
                        MMKVUtils.savePayIndent(payData);
                        //3秒后弹出订单查询弹窗
                        MainLooper.getInstance().postDelayed(() -> {
                            new QueryPayIndentDialog().show(payData);
                        }, 3000);
                    }

                    @Override
                    protected void onFail(NetError error) {
                        super.onFail(error);
                        // A 407 failure opens real-name verification with a PayHandData that
                        // bundles the original payType, payData and listener.
                        if (error.getType() == 407) {//实名认证
                            AuthNameDialog.show(false, true, new PayHandData(payType, payData, listener));
                        }
                    }
                });
    }

    //查询支付订单状态
    public static void queryPayIndent(@NonNull final PayData payData, @NonNull final BaseHttpListener<IndentStatusBean> listener) {
        // This depends on payData already holding the order number set by savePayIndent during
        // getPayResult.
        Map<String, String> map = new HashMap<>();
        map.put("app_id", Constants.APP_ID);
        map.put("order_no", payData.getPayOrderNum());
        map.put("time", String.valueOf(System.currentTimeMillis()));
        String sign = HttpUtil.getParamStr(Kits.sortMapByKey(map));
        sign = sign + Constants.APP_KEY;
        map.put("sign", MD5Util.md5Encode(sign));
        Api.getPayService().queryPayIndent(map)
                .compose(XApi.<IndentStatusBean>getApiTransformer())
                .compose(XApi.<IndentStatusBean>getScheduler())
                .subscribe(listener);
    }

    //发送验证码
    public static void sendVerifyCodePhoneRegister(@NonNull final Activity activity, String phone, String tpl, BaseHttpListener<BaseHttpResult> listener) {
        // The sign covers phone, app_id, time in milliseconds and tpl; the caller's listener
        // receives the raw result.
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("app_id", Constants.APP_ID);
        map.put("time", String.valueOf(System.currentTimeMillis()));
        map.put("tpl", tpl);
        String sign = HttpUtil.getParamStr(Kits.sortMapByKey(map));
        sign = sign + Constants.APP_KEY;
        map.put("sign", MD5Util.md5Encode(sign));
        ProgressDialogUtil.getInstance().show(activity);
        Api.getApiService().sendVerifyCodePhoneRegister(map)
                .compose(XApi.<BaseHttpResult>getApiTransformer())
                .compose(XApi.<BaseHttpResult>getScheduler())
                .subscribe(listener);
    }

    //发送验证码(绑定)
    public static void sendVerifyCodeBindPhone(@NonNull final Activity activity, boolean isWeChatLogin, String phone, BaseHttpListener<BaseHttpResult> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        // WeChat-login binding identifies the app with app_id and a time in seconds; otherwise the
        // stored token identifies the user. The two cases produce different signed maps.
        if (isWeChatLogin) {
            map.put("app_id", Constants.APP_ID);
            map.put("time", "" + System.currentTimeMillis() / 1000);
        } else {
            map.put("token", MMKVUtils.getToken());
        }
        String paramStr = HttpUtil.getParamStr(map);
        paramStr = paramStr + Constants.APP_KEY;
        map.put("sign", MD5Util.md5Encode(paramStr));
        ProgressDialogUtil.getInstance().show(activity);
        // The same map goes to one of two endpoints, chosen by the same flag that shaped it.
        if (isWeChatLogin) {
            Api.getApiService().sendWXLoginVerifyCodeBindPhone(map)
                    .compose(XApi.<BaseHttpResult>getApiTransformer())
                    .compose(XApi.<BaseHttpResult>getScheduler())
                    .subscribe(listener);
        } else {
            Api.getApiService().sendVerifyCodeBindPhone(map)
                    .compose(XApi.<BaseHttpResult>getApiTransformer())
                    .compose(XApi.<BaseHttpResult>getScheduler())
                    .subscribe(listener);
        }
    }

    //绑定手机号
    public static void bindPhone(@NonNull final Activity activity, String phone, String verifyCode, String token, BaseHttpListener<BaseHttpResult> listener) {
        // The token comes from the caller rather than from storage, and no sign is added to this
        // request.
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("captcha", verifyCode);
        map.put("token", token);
        ProgressDialogUtil.getInstance().show(activity);
        Api.getApiService().bindPhone(map)
                .compose(XApi.<BaseHttpResult>getApiTransformer())
                .compose(XApi.<BaseHttpResult>getScheduler())
                .subscribe(listener);
    }

    //实名认证
    public static void certification(@NonNull final Activity activity, String realname, String certificationId,
                                     BaseHttpListener<AuthNameBean> listener) {
        // When no one is logged in, this returns silently and the listener is never called.
        if (LoginPresent.isNoLogin()) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("realname", realname);
        map.put("idcard", certificationId);
        map.put("token", MMKVUtils.getToken());
        ProgressDialogUtil.getInstance().show(activity);
        Api.getApiService().certification(map)
                .compose(XApi.<AuthNameBean>getApiTransformer())
                .compose(XApi.<AuthNameBean>getScheduler())
                .subscribe(listener);
    }

    //修改密码
    public static void alterPW(@NonNull final Activity activity, String oldPwd, String newPwd, String againPwd,
                               BaseHttpListener<LoginResultBean> listener) {
        Map<String, String> map = new HashMap<>();
        // All three password fields are sent as MD5 hashes, so the server compares hashes and
        // never receives the plain text.
        map.put("old_pwd", MD5Util.md5Encode(oldPwd));
        map.put("new_pwd", MD5Util.md5Encode(newPwd));
        map.put("re_pwd", MD5Util.md5Encode(againPwd));
        map.put("token", MMKVUtils.getToken());
        ProgressDialogUtil.getInstance().show(activity);
        Api.getApiService().alterPW(map)
                .compose(XApi.<LoginResultBean>getApiTransformer())
                .compose(XApi.<LoginResultBean>getScheduler())
                .subscribe(listener);
    }

    //设置游戏别名
    public static void setAlias(@NonNull final Activity activity, String alias, BaseHttpListener<BaseHttpResult> listener) {
        // Only the alias and the stored token are sent; the outcome is left to the caller's
        // listener.
        Map<String, String> map = new HashMap<>();
        map.put("alias", alias);
        map.put("token", MMKVUtils.getToken());
        ProgressDialogUtil.getInstance().show(activity);
        Api.getApiService().setAlias(map)
                .compose(XApi.<BaseHttpResult>getApiTransformer())
                .compose(XApi.<BaseHttpResult>getScheduler())
                .subscribe(listener);
    }

    //服务器排行榜
    public static void getRanking() {
        // IS_EXE is set before any other check, and this method never clears it, so a later call
        // returns here until some other code resets it.
        if (RankingDialog.IS_EXE) {
            return;
        }
        RankingDialog.IS_EXE = true;
        String token = MMKVUtils.getToken();
        if (Kits.Empty.check(token)) {
            LogTool.e("未登录");
            return;
        }
        // The old ranking is dropped before the request; after a failure or an empty reply it
        // stays null.
        FloatBallHelper.rankList = null;
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("os", "android");
        map.put("sdk_version", Constants.SDKVersionName.VERSION_NAME);
        Api.getApiService().getRanking(map)
                .compose(XApi.<RankingBean>getApiTransformer())
                .compose(XApi.<RankingBean>getScheduler())
                .subscribe(new BaseHttpListener<RankingBean>() {
                    @Override
                    public void onNext(RankingBean model) {
                        super.onNext(model);
                        // The ranking dialog opens, at index 0, only when the data list is
                        // non-empty.
                        if (model != null && !Kits.Empty.check(model.data)) {
                            FloatBallHelper.rankList = model.data;
                            RankingDialog.show(0);
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        // A failure goes to handleFail with false and not to super.onFail, the
                        // same as the background show-effects poll.
                        handleFail(error, false);
                    }
                });
    }

    //获取用户是否在线
    public static void getUserOnlineStatus(@NonNull UserOnlineStatusListener listener) {
        // Not being logged in returns without calling the listener, so the caller gets neither a
        // success nor a failure.
        if (LoginPresent.isNoLogin()) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", MMKVUtils.getToken());
        Api.getApiService().getUserOnlineStatus(map)
                .compose(XApi.<UserOnLineBean>getApiTransformer())
                .compose(XApi.<UserOnLineBean>getScheduler())
                .subscribe(new BaseHttpListener<UserOnLineBean>() {
                    @Override
                    public void onNext(UserOnLineBean model) {
                        super.onNext(model);
                        // A null body or null data is reported to the listener as a failure with a
                        // fixed message instead of being passed through.
                        if (model == null || model.data == null) {
                            listener.onFail("服务端返回数据为空");
                        } else {
                            listener.onSuccess(model.data.is_online);
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        super.onFail(error);
                        // Network and server errors reach the listener as their message text only.
                        listener.onFail(error.getMessage());
                    }
                });
    }

    //订单状态确认
    public static void indentCheck(String amount, @NonNull IndentCheckListener listener) {
        // Without stored user info, the user is told they are not logged in and the SDK is logged
        // out before any request.
        LoginResultBean.DataBean dataBean = MMKVUtils.getUserInfo();
        if (dataBean == null) {
            ToastUtil.toast("未登录");
            LoginPresent.handleLogout();
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("app_id", Constants.APP_ID);
        // The stored account is sent as site_uid, matching the site_uid field that getPayResult
        // sends from PayData.
        map.put("site_uid", dataBean.account);
        map.put("amount", amount);
        map.put("time", String.valueOf(System.currentTimeMillis()));
        String sign = HttpUtil.getParamStr(Kits.sortMapByKey(map)) + Constants.APP_KEY;
        map.put("sign", MD5Util.md5Encode(sign));
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        Api.getPayService().indentCheck(map)
                .compose(XApi.<BaseHttpResult>getApiTransformer())
                .compose(XApi.<BaseHttpResult>getScheduler())
                .subscribe(new BaseHttpListener<BaseHttpResult>() {
                    @Override
                    public void onNext(BaseHttpResult resultBean) {
                        super.onNext(resultBean);
                        // Any successful response counts as a passed check; the body is not
                        // inspected.
                        listener.onSuccess();
                    }

                    @Override
                    protected void onFail(NetError e) {
                        super.onFail(e);
                        // Unlike getPayResult, a 407 here opens real-name verification without
                        // passing the request along, so nothing is re-sent automatically.
                        if (e.getType() == 407) {//实名认证
                            AuthNameDialog.show(false, true);
                        }
                    }
                });
    }

    //获取红白名单配置
    public static void getRedWhiteConfig(@NonNull BaseHttpListener<RedWhiteConfigBean> listener) {
        // This request uses the token stored in the user info rather than MMKVUtils.getToken.
        LoginResultBean.DataBean dataBean = MMKVUtils.getUserInfo();
        if (dataBean == null) {
            ToastUtil.toast("未登录");
            LoginPresent.handleLogout();
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", dataBean.token);
        Api.getApiService().getRedWhiteConfig(map)
                .compose(XApi.<RedWhiteConfigBean>getApiTransformer())
                .compose(XApi.<RedWhiteConfigBean>getScheduler())
                .subscribe(listener);
    }

    //SDK公告接口
    public static void getNotice() {
        // Shares the missing-user handling with indentCheck and getRedWhiteConfig: toast, logout,
        // no request.
        LoginResultBean.DataBean dataBean = MMKVUtils.getUserInfo();
        if (dataBean == null) {
            ToastUtil.toast("未登录");
            LoginPresent.handleLogout();
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", dataBean.token);
        Api.getApiService().getNotice(map)
                .compose(XApi.<NoticeBean>getApiTransformer())
                .compose(XApi.<NoticeBean>getScheduler())
                .subscribe(new BaseHttpListener<NoticeBean>() {
                    @Override
                    public void onNext(NoticeBean resultBean) {
                        super.onNext(resultBean);
                        // A missing notice moves straight on to the ranking request, so one of the
                        // two dialogs is attempted after this call.
                        if (resultBean == null || resultBean.data == null) {
                            HttpClient.getRanking();
                        } else {
                            NoticeDialog.show(resultBean.data);
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        // A failure also continues to the ranking request, so a notice error never
                        // stops the ranking dialog.
                        HttpClient.getRanking();
                    }
                });
    }

    //注销
    public static void logout() {
        // The server is told about the logout only when a token exists, and the response is not
        // waited for.
        String token = MMKVUtils.getToken();
        if (!Kits.Empty.check(token)) {
            Map<String, String> map = new HashMap<>();
            map.put("token", token);
            Api.getApiService().logout(map)
                    .compose(XApi.<BaseHttpResult>getApiTransformer())
                    .compose(XApi.<BaseHttpResult>getScheduler())
                    .subscribe(new BaseHttpListener<BaseHttpResult>() {
                        @Override
                        public void onNext(BaseHttpResult resultBean) {
                            super.onNext(resultBean);
                        }

                        @Override
                        protected void onFail(NetError error) {
                            handleFail(error, false);
                        }
                    });
        }
        // Local logout always runs immediately, whether or not the server call was sent or
        // succeeds.
        LoginPresent.handleLogout(Constants.LogoutType.SWITCH_ACCOUNT);
    }
}
