/*
 * Contract each parsed response model implements, so callers can read success, login, auth,
 * emulator, phone-binding and error status uniformly.
 */
package com.beldano.sdk.net.frame;

/*
 * Description：需要实现该接口的数据模型，用于定制化的网络框架，反序列化时，通过实现下面的接口方法来反序列化。
 */
public interface IModel {
    //是否登录失败
    boolean isLoginFail();

    boolean isSuccess();

    //微信相关信息
    String getWX();

    //是否需要实名认证
    boolean isNeedAuth();

    //是否是模拟器
    boolean isBanEmulator();

    //是否未绑定手机
    boolean isNeedBindPhone();

    //获取错误信息
    String getErrorMsg();
}
