package com.beldano.sdk.net;

import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.bean.AuthNameBean;
import com.beldano.sdk.bean.BindWXBean;
import com.beldano.sdk.bean.CheckVersionBean;
import com.beldano.sdk.bean.IndentStatusBean;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.NoticeBean;
import com.beldano.sdk.bean.PayResultBean;
import com.beldano.sdk.bean.QueryUserInfoBean;
import com.beldano.sdk.bean.RankingBean;
import com.beldano.sdk.bean.RedWhiteConfigBean;
import com.beldano.sdk.bean.RollMsgBean;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.bean.ShowEffectsBean;
import com.beldano.sdk.bean.UserOnLineBean;
import com.beldano.sdk.bean.WXConfigBean;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/*
 * Description：服务接口，这里写sdk运行所必要的服务接口
 */
public interface ApiService {
    // 读取sdk 配置信息
    @GET("App/v19/config")
    Flowable<SdkConfigBean> getSdkConfig(@QueryMap Map<String, String> params);

    // 用户登录
    @GET("Login/v10/unified")
    Flowable<LoginResultBean> getLoginResult(@QueryMap Map<String, String> params);

    // 查询用户信息
    @GET("my/info")
    Flowable<QueryUserInfoBean> queryUserInfo(@QueryMap Map<String, String> params);

    // 获取用户在线状态
    @GET("online/check")
    Flowable<UserOnLineBean> getUserOnlineStatus(@QueryMap Map<String, String> params);

    // 发送游戏内手机注册验证码
    @GET("Publics/captcha")
    Flowable<BaseHttpResult> sendVerifyCodePhoneRegister(@QueryMap Map<String, String> params);

    // 注册用户
    @GET("Reg/v10/unified")
    Flowable<LoginResultBean> getRegisterResult(@QueryMap Map<String, String> params);

    // 绑定手机发送验证码
    @GET("User/captcha")
    Flowable<BaseHttpResult> sendVerifyCodeBindPhone(@QueryMap Map<String, String> params);

    // 确认绑定手机
    @GET("User/bindPhone")
    Flowable<BaseHttpResult> bindPhone(@QueryMap Map<String, String> params);

    // 绑定微信
    @GET("User/bindWeixin")
    Flowable<BindWXBean> bindWX(@QueryMap Map<String, String> params);

    // 获取排行榜
    @GET("banner/v3/rank")
    Flowable<RankingBean> getRanking(@QueryMap Map<String, String> params);

    // 修改别名
    @GET("User/setAlias")
    Flowable<BaseHttpResult> setAlias(@QueryMap Map<String, String> params);

    // 用户改密码
    @GET("User/editPwd")
    Flowable<LoginResultBean> alterPW(@QueryMap Map<String, String> params);

    // 退出登录
    @GET("User/logout")
    Flowable<BaseHttpResult> logout(@QueryMap Map<String, String> params);

    // 刷新Token
    @GET("User/v10/refresh")
    Flowable<LoginResultBean> refreshToken(@QueryMap Map<String, String> params);

    // 认证姓名
    @GET("Name/v4/auth")
    Flowable<AuthNameBean> certification(@QueryMap Map<String, String> params);

    // 统一下单
    @GET("Pay/unifiedOrder")
    Flowable<PayResultBean> getPayResult(@QueryMap Map<String, String> params);

    // 支付前置检测
    @GET("CanPay/unifiedOrder")
    Flowable<BaseHttpResult> indentCheck(@QueryMap Map<String, String> params);

    // 查询支付订单状态
    @GET("order/query")
    Flowable<IndentStatusBean> queryPayIndent(@QueryMap Map<String, String> params);

    // 获取公告
    @GET("notice/v1/info")
    Flowable<NoticeBean> getNotice(@QueryMap Map<String, String> params);

    // 查询活动状态
    @GET("My/task")
    Flowable<ShowEffectsBean> queryShowEffects(@QueryMap Map<String, String> params);

    // 版本强更
    @GET("game_version")
    Flowable<CheckVersionBean> checkVersion(@QueryMap Map<String, String> params);

    // 获取微信的appid
    @GET("Appid/v1/index")
    Flowable<WXConfigBean>  getWXAppId(@QueryMap Map<String, String> params);

    // 微信登录绑定手机发送验证码
    @GET("Wxphone/captcha")
    Flowable<BaseHttpResult> sendWXLoginVerifyCodeBindPhone(@QueryMap Map<String, String> params);

    // 微信登陆进行的手机绑定
    @GET("Wxphone/checkCaptcha")
    Flowable<LoginResultBean> WXLoginBindPhone(@QueryMap Map<String, String> params);

    // 读取自定义红白名参数
    @GET("white/config")
    Flowable<RedWhiteConfigBean> getRedWhiteConfig(@QueryMap Map<String, String> params);

    // 公告滚动
    @GET("Broadcast/info")
    Flowable<RollMsgBean> getRollMsg(@QueryMap Map<String, String> params);
}
