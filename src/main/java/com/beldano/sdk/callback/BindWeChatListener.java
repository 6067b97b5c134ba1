package com.beldano.sdk.callback;

public interface BindWeChatListener {
    /**
     * weixinInfo is the server's weixin_info of the bound account.
     */
    void bindSuccess(String weixinInfo);
}
