/*
 * Hook pair that XInterceptor calls around each HTTP call: one may replace the outgoing request,
 * the other the response.
 */
package com.beldano.sdk.net.frame;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/*
 * Description：网络请求拦截行为处理类
 */
public interface RequestHandler {
    Request onBeforeRequest(Request request, Interceptor.Chain chain);  //在发起Request请求前回调，主要用于请求参数修改，参数统一管理
    Response onAfterRequest(Response response, Interceptor.Chain chain);  //在Request请求后回调，主要用于Response结果预处理
}
