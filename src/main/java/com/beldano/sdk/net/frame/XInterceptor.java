/*
 * Adapts a RequestHandler into an OkHttp interceptor that lets the handler rewrite the request
 * before it is sent and the response after it returns.
 */
package com.beldano.sdk.net.frame;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/*
 * Description：适配器，将NetProvider里配置的RequestHandler转为OkHttp的拦截器。
 */
public class XInterceptor implements Interceptor {
    RequestHandler handler;    //网络拦截器行为

    public XInterceptor(RequestHandler handler) {
        this.handler = handler;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (handler != null) {
            request = handler.onBeforeRequest(request, chain); //请求前交给handler处理Request
        }
        Response response = chain.proceed(request);
        if (handler != null) {
            // A null result from onAfterRequest keeps the original response; with no handler both
            // steps are skipped.
            Response res = handler.onAfterRequest(response, chain);
            if (res != null) {
                return res;
            }
        }
        return response;
    }
}
