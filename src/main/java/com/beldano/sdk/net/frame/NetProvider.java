/*
 * Global network settings registered with XApi: interceptors, HTTPS setup, timeouts, logging,
 * cookies, a RequestHandler and whether progress is dispatched. When handleError returns true,
 * ApiSubscriber treats the error as consumed.
 */
package com.beldano.sdk.net.frame;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/*
 * Description：网络服务提供者，定义全局请求配置信息，不可和RequestHandler混淆
 */
public interface NetProvider {
    Interceptor[] configInterceptors();
    boolean handleError(NetError error);
    void configHttps(OkHttpClient.Builder builder);//配置默认的https访问信任的证书
    long configConnectTimeoutMills();//配置超时时间
    long configReadTimeoutMills();//配置读取超时时间
    boolean configLogEnable();//配置调试模式
    CookieJar configCookie();//配置全局的cookie自动管理
    RequestHandler configHandler(); //配置网络拦截器行为
    boolean dispatchProgressEnable();
}
