/*
 * Installs the SDK's global network configuration by handing XApi one anonymous NetProvider. The
 * provider adds no interceptors, no cookie jar and no request handler, enables logging and turns
 * progress dispatch off.
 */
package com.beldano.sdk.net;

import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.net.frame.NetProvider;
import com.beldano.sdk.net.frame.RequestHandler;
import com.beldano.sdk.net.frame.XApi;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/*
 * Description：网络配置类， 配置网络访问框架拦截器，用于实现拦截
 */
public class ApiManage {

    public static void registerProvider() {
        XApi.registerProvider(new NetProvider() {
            // With a null handler, XInterceptor passes each request and response through
            // unchanged.
            @Override
            public RequestHandler configHandler() {
                //网络请求拦截重写
                return null;
            }

            @Override
            public Interceptor[] configInterceptors() {
                return new Interceptor[0];
            }

            // Returning false declines every error, so ApiSubscriber always passes it on to the
            // subscriber's own onFail.
            @Override
            public boolean handleError(NetError error) {
                return false;
            }

            @Override
            public void configHttps(OkHttpClient.Builder builder) {
                //配置证书
            }

            // Both timeout methods return 0, leaving the effect of that value to how XApi applies
            // it.
            @Override
            public long configConnectTimeoutMills() {
                //配置超时时间
                return 0;
            }

            @Override
            public long configReadTimeoutMills() {
                return 0;
            }

            @Override
            public boolean configLogEnable() {
                return true;
            }

            @Override
            public CookieJar configCookie() {
                return null;
            }

            @Override
            public boolean dispatchProgressEnable() {
                return false;
            }
        });
    }
}
