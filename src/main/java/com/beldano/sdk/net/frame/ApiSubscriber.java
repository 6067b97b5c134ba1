/*
 * Base RxJava subscriber for IModel responses that turns any failure into a NetError and routes it
 * first to the global NetProvider, then to the subclass's onFail. Completion does nothing.
 */
package com.beldano.sdk.net.frame;

import io.reactivex.subscribers.ResourceSubscriber;

import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

/*
 * Description：定制的订阅者，拓展了错误回调方法
 */
public abstract class ApiSubscriber<T extends IModel> extends ResourceSubscriber<T> {

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable t) {
        // A null throwable is dropped with no callback. A NetError is kept as it is; a
        // java.net.SocketTimeoutException is not a TimeoutException, so it becomes OTHER_ERROR.
        if (t != null) {
            NetError netError;
            if (t instanceof NetError) {
                netError = (NetError) t;
            } else if (t instanceof UnknownHostException || t instanceof TimeoutException) {
                netError = new NetError(t, NetError.NO_CONNECT_ERROR);
            } else if (t instanceof JSONException) {
                netError = new NetError(t, NetError.PARSE_ERROR);
            } else {
                netError = new NetError(t, NetError.OTHER_ERROR);
            }

            // onFail runs unless the common handler is enabled, a provider is registered and that
            // provider returns true.
            if (!useCommonErrorHandler()
                    || XApi.getCommonProvider() == null
                    || !XApi.getCommonProvider().handleError(netError)) {
                onFail(netError);
            }
        }
    }

    /**
     * 是否在全局拦截错误处理
     */
    protected boolean useCommonErrorHandler() {
        return true;
    }

    /**
     * 网络请求失败
     */
    protected abstract void onFail(NetError error);
}
