/*
 * Shared envelope for API responses. Each predicate compares code with a single fixed value, so at
 * most one is true, and a code such as 500 makes all of them false.
 */
package com.beldano.sdk.base;

import com.beldano.sdk.net.frame.IModel;

import java.io.Serializable;

public class BaseHttpResult implements IModel, Serializable {
    public int code;
    public String msg;
    public String wx;


    /**
     * API返回成功
     */
    @Override
    public boolean isSuccess() {
        return code == 200;
    }

    /**
     * API返回登录失效
     */
    @Override
    public boolean isLoginFail() {
        return code == 401;
    }

    /**
     * API返回设备异常
     */
    @Override
    public boolean isBanEmulator() {
        return code == 405;
    }

    /**
     * API返回需要进行实名认证
     */
    @Override
    public boolean isNeedAuth() {
        return code == 407;
    }

    /**
     * API返回需要绑定手机
     */
    @Override
    public boolean isNeedBindPhone() {
        return code == 406;
    }

    /**
     * API返回错误信息
     */
    @Override
    public String getErrorMsg() {
        return msg;
    }

    /**
     * API返回微信
     */
    @Override
    public String getWX() {
        return wx;
    }
}
