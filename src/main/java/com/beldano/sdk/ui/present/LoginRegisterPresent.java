/*
 * Sends account, phone, visitor and WeChat login or registration requests and applies the result.
 * login and register post to the main looper, pick up a clipboard share code through
 * checkExtParams, then build a signed parameter map with getParamsMap and subscribe to the API
 * call. bindPhoneLogin does the same for a WeChat account after a fast-click guard, with no login
 * type. Each success path goes through handleSuccess, which hands the data to
 * LoginPresent.commonLoginHandle, reloads the web view, reports to the channel and shows the float
 * ball and anti-addiction check. extParams and isBindVisitor are static state read by every
 * request.
 */
package com.beldano.sdk.ui.present;

import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.ShareCodeData;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.net.Api;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.net.frame.XApi;
import com.beldano.sdk.ui.DialogManage;
import com.beldano.sdk.ui.dialog.BindPhoneDialog;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.HttpUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import java.util.HashMap;

public class LoginRegisterPresent {

    /**
     * When true, any request that has a login type also carries bind_visitor=1.
     */
    public static boolean isBindVisitor;
    /**
     * Starts empty, so checkExtParams reads the clipboard until a share code is found; once set it
     * is kept for the rest of the process.
     */
    private static String extParams = "";

    /**
     * 账号登录，手机快速登录
     */
    public static void login(final String account, final String password, final String phone, final String captcha, final String loginType) {
        // The spinner opens on the caller's thread before the request is posted;
        // LoginPresent.showLoginDialog is one place that closes it.
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        MainLooper.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Must run before getParamsMap, which adds the ext key only when extParams is
                // already non-empty.
                checkExtParams();
                HashMap<String, String> paramsMap = getParamsMap(account, phone, password, captcha, loginType);
                Api.getApiService().getLoginResult(paramsMap)
                        .compose(XApi.getApiTransformer())
                        .compose(XApi.getScheduler())
                        .subscribe(new BaseHttpListener<LoginResultBean>() {
                            @Override
                            public void onNext(LoginResultBean response) {
                                super.onNext(response);
                                // A null body gets a toast instead of reaching handleSuccess,
                                // whose data parameter is non-null.
                                if (response == null) {
                                    ToastUtil.toast("登录返回的用户信息为空");
                                    return;
                                }
                                handleSuccess(response.data, true);
                            }

                            @Override
                            protected void onFail(NetError error) {
                                // A 406 error on a WeChat login opens the bind-phone dialog with
                                // the WeChat data carried by the error and skips the default
                                // failure handling; any other error goes to super.onFail.
                                if (error.getType() == 406) {
                                    if (loginType.equals("LOGIN_WEIXIN")) {
                                        // 拉起绑定手机弹框
                                        new BindPhoneDialog().show(true, error.getWX());
                                        return;
                                    }
                                }
                                super.onFail(error);
                            }
                        });
            }
        });
    }

    public static void bindPhoneLogin(String phone, String captcha, String openId, BaseHttpListener<LoginResultBean> listener) {
        // Rapid repeat taps are dropped before any spinner or request starts.
        if (ClickUtils.isFastClick()) {
            LogTool.e("登录防爆点击");
            return;
        }
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        // The openId goes in the password slot with an empty login type, so getParamsMap sends it
        // as wx, and adds no login_type, ext or bind_visitor keys.
        HashMap<String, String> paramsMap = getParamsMap("", phone, openId, captcha, "");
        Api.getApiService().WXLoginBindPhone(paramsMap)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new BaseHttpListener<LoginResultBean>() {
                    @Override
                    public void onNext(LoginResultBean response) {
                        super.onNext(response);
                        if (response == null) {
                            ToastUtil.toast("登录返回的用户信息为空");
                            return;
                        }
                        // The caller's listener gets the response before handleSuccess closes the
                        // login dialogs.
                        if (listener != null) listener.onNext(response);
                        handleSuccess(response.data, true);
                    }
                });
    }

    /**
     * 注册，手机注册，游客注册
     */
    public static void register(final String account, final String password, final String phone, final String captcha, final String loginType) {
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        MainLooper.getInstance().post(new Runnable() {
            @Override
            public void run() {
                checkExtParams();
                HashMap<String, String> paramsMap = getParamsMap(account, phone, password, captcha, loginType);
                Api.getApiService().getRegisterResult(paramsMap)
                        .compose(XApi.getApiTransformer())
                        .compose(XApi.getScheduler())
                        .subscribe(new BaseHttpListener<LoginResultBean>() {
                            @Override
                            public void onNext(LoginResultBean response) {
                                super.onNext(response);
                                if (response == null) {
                                    ToastUtil.toast("登录返回的用户信息为空");
                                    return;
                                }
                                handleSuccess(response.data, true);
                            }

                            @Override
                            protected void onFail(NetError error) {
                                // After the default failure handling, the login dialog reopens (if
                                // isShowLogin allows) so the user can retry, e.g. after a failed
                                // visitor registration started by startLogin.
                                super.onFail(error);
                                // 接口失败，登录界面重新登录
                                LoginPresent.showLoginDialog(AwSDK.mActivity);
                            }
                        });
            }
        });
    }

    public static void checkExtParams() {
        // The clipboard is read only while no code is stored, so later clipboard changes are
        // ignored once a code is found.
        if (Kits.Empty.check(extParams)) {
            String content = Kits.App.getClipboardContent(AwSDK.mActivity);
            // Only text with the prefix counts: "awsdk_share:abc" stores "abc", while any other
            // text leaves extParams empty.
            if (!Kits.Empty.check(content) && content.startsWith("awsdk_share:")) {
                extParams = content.replace("awsdk_share:", "");
            }
        }
    }

    public static void handleSuccess(@NonNull LoginResultBean.DataBean data, boolean show) {
        LoginPresent.commonLoginHandle(data);
        // 加载网页
        FloatBallHelper.get().webViewReLoad();

        // 上报
        ChannelManage.loginChannelReport(data.type);
        // new_user equal to 1 marks a registration. Its toast says the registration succeeded and
        // a register report is sent on top of the login report. Any other value counts as a login.
        boolean isLogin = data.new_user != 1;// 新用户：注册，老用户，登录
        if (show)
            ToastUtil.toast((isLogin ? "登录" : "注册") + "成功");
        if (!isLogin) {
            ChannelManage.registerChannelReport(data.type);
        }
        // The login dialogs close only after the user state is saved and the channel reports are
        // sent.
        DialogManage.closeLoginDialog();
        // 显示防沉迷等
        FloatBallHelper.get().showFloatBall();
        AuthNamePresent.exeAntiAddiction();
    }

    /**
     * Only non-empty credential fields become keys, so the key set sent depends on which login
     * mode filled which arguments.
     */
    private static HashMap<String, String> getParamsMap(String account, String phone, String password, String captcha, String loginType) {
        HashMap<String, String> paramsMap = new HashMap<>();
        if (!Kits.Empty.check(account)) {
            paramsMap.put("account", account);
        }
        if (!Kits.Empty.check(phone)) {
            paramsMap.put("phone", phone);
        }
        if (!Kits.Empty.check(password)) {
            // The password slot doubles as the WeChat identifier: an empty login type sends it as
            // wx, any other login type sends it as password.
            if (TextUtils.isEmpty(loginType)) {
                paramsMap.put("wx", password);
            } else {
                paramsMap.put("password", password);
            }
        }
        if (!Kits.Empty.check(loginType)) {
            paramsMap.put("login_type", loginType);
            // 绑定分享码
            if (!Kits.Empty.check(extParams)) {
                paramsMap.put("ext", FastJsonUtils.toJson(new ShareCodeData(extParams)));
            }
            if (isBindVisitor) {// 游客绑定账号
                paramsMap.put("bind_visitor", "1");
            }
        }
        if (!Kits.Empty.check(captcha)) {
            // The captcha slot is reused the same way: for LOGIN_WEIXIN it is sent as session_id,
            // otherwise as captcha.
            if (loginType.equals("LOGIN_WEIXIN")) {
                paramsMap.put("session_id", captcha);
            } else {
                paramsMap.put("captcha", captcha);
            }
        }
        paramsMap.put("sdk_version", Constants.SDKVersionName.VERSION_NAME);
        paramsMap.put("app_version", Kits.Package.getVersionName());
        paramsMap.put("app_id", Constants.APP_ID);
        paramsMap.put("imei", Constants.IMEI);
        paramsMap.put("imei2", Constants.IMEI2);

        // Runs before Constants.OAID is read, so the map gets the value present after
        // createRandomOAId.
        DeviceCodePresent.createRandomOAId();
        paramsMap.put("oaid", Constants.OAID);
        paramsMap.put("android_id", DeviceUtil.getAndroidId());
        paramsMap.put("mac", DeviceUtil.getMac());
        paramsMap.put("isp", DeviceUtil.getProvidersName());
        paramsMap.put("machine_name", Build.MODEL);
        paramsMap.put("network", DeviceUtil.GetNetworkType());
        paramsMap.put("os", "android");
        paramsMap.put("package_name", DeviceUtil.getPackageName());
        paramsMap.put("time", String.valueOf(System.currentTimeMillis()));
        // An empty channel id is sent as "0", so the key is always present in the signed set.
        String cid = Kits.Empty.check(ChannelManage.channelId) ? "0" : ChannelManage.channelId;
        paramsMap.put("channel_id", cid);

        // The parameters are sorted by key, joined by HttpUtil.getParamStr, suffixed with APP_KEY
        // and MD5-hashed. sign itself is added afterwards and is not part of the hashed input.
        // This must remain the last step, since a key added later would not be covered by the
        // signature.
        String sign = MD5Util.md5Encode(HttpUtil.getParamStr(Kits.sortMapByKey(paramsMap)) + Constants.APP_KEY);
        paramsMap.put("sign", sign);
        return paramsMap;
    }

}
