/*
 * Shared entry to the HTTP stack: a lazily created singleton keeps one Retrofit per base URL, each
 * backed by an OkHttp client configured from the NetProvider given to registerProvider. The
 * provider is read only when a base URL is first used, so it must be registered before the first
 * getRetrofit call for that URL; a later registration leaves Retrofits already cached unchanged.
 * Responses parsed by fastjson then pass through getApiTransformer, which turns every non-success
 * code into a NetError, and getScheduler, which moves the request to an io thread and the results
 * to the main thread.
 */
package com.beldano.sdk.net.frame;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.beldano.sdk.Constants;
import com.beldano.sdk.util.LogTool;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/*
 * Description：网络框架入口，按服务地址缓存Retrofit，并提供统一的结果转换与线程切换
 */
public class XApi {
    // Used where the provider returns 0, which OkHttp would take as no timeout.
    private static final long DEFAULT_TIMEOUT_MILLS = 10 * 1000L;
    // Longest response body the log interceptor prints.
    private static final long LOG_BODY_MAX = 64 * 1024L;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile XApi instance;
    /**
     * Null means clients get only the 10 s default timeouts and no cookies, interceptors or
     * logging.
     */
    private static NetProvider commonProvider;

    /**
     * Keyed by the base URL string; only getRetrofit touches it, under its synchronized lock.
     */
    private final Map<String, Retrofit> retrofitMap = new HashMap<>();

    private XApi() {
    }

    public static XApi getInstance() {
        // The first check skips the lock once the instance exists; the second, under the lock,
        // stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (XApi.class) {
                if (instance == null) {
                    instance = new XApi();
                }
            }
        }
        return instance;
    }

    /**
     * One Retrofit per base URL, built on first use with the provider registered at that time.
     */
    public synchronized Retrofit getRetrofit(String baseUrl, boolean useRx) {
        Retrofit retrofit = retrofitMap.get(baseUrl);
        if (retrofit == null) {
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(getClient(commonProvider))
                    .addConverterFactory(Retrofit2ConverterFactory.create());
            // useRx matters only on the first call for a URL: a later call with a different flag
            // gets the Retrofit cached from the first.
            if (useRx) {
                builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            }
            retrofit = builder.build();
            retrofitMap.put(baseUrl, retrofit);
        }
        return retrofit;
    }

    /**
     * Timeouts start at 10000 ms and are replaced only by a positive provider value; e.g.
     * configReadTimeoutMills returning 0 keeps the 10000 ms read timeout.
     */
    private OkHttpClient getClient(NetProvider provider) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT_MILLS, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_TIMEOUT_MILLS, TimeUnit.MILLISECONDS);
        if (provider == null) {
            return builder.build();
        }
        if (provider.configConnectTimeoutMills() > 0) {
            builder.connectTimeout(provider.configConnectTimeoutMills(), TimeUnit.MILLISECONDS);
        }
        if (provider.configReadTimeoutMills() > 0) {
            builder.readTimeout(provider.configReadTimeoutMills(), TimeUnit.MILLISECONDS);
        }
        CookieJar cookieJar = provider.configCookie();
        if (cookieJar != null) {
            builder.cookieJar(cookieJar);
        }
        // configHttps gets the builder itself, so the provider may change any client setting
        // there.
        provider.configHttps(builder);
        RequestHandler handler = provider.configHandler();
        // The handler's XInterceptor is added first, so it runs ahead of the provider's
        // interceptors and the log interceptor.
        if (handler != null) {
            builder.addInterceptor(new XInterceptor(handler));
        }
        Interceptor[] interceptors = provider.configInterceptors();
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        // Added last, so the logged request includes what the earlier interceptors changed.
        if (provider.configLogEnable()) {
            builder.addInterceptor(XApi::logIntercept);
        }
        return builder.build();
    }

    /**
     * Logs method and URL, proceeds, then logs status, URL and at most LOG_BODY_MAX bytes of the
     * body; peekBody copies those bytes, so the body is still there for the converter.
     */
    private static Response logIntercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        LogTool.v(Constants.LogTag.TAG_OK_HTTP, request.method() + " " + request.url());
        Response response = chain.proceed(request);
        LogTool.v(Constants.LogTag.TAG_OK_HTTP, response.code() + " " + request.url() + " "
                + response.peekBody(LOG_BODY_MAX).string());
        return response;
    }

    public static void registerProvider(NetProvider provider) {
        commonProvider = provider;
    }

    /**
     * Null until registerProvider is called.
     */
    public static NetProvider getCommonProvider() {
        return commonProvider;
    }

    /**
     * Passes on a success (code 200) and turns any other code into a NetError of that kind, so
     * onNext only sees successes.
     */
    public static <T extends IModel> FlowableTransformer<T, T> getApiTransformer() {
        // flatMap turns each model into either itself or an error; the checks run in order, so a
        // model for which more than one holds gets the kind of the first, e.g. a login failure
        // before need-auth.
        return upstream -> upstream.flatMap(model -> {
            String msg = model.getErrorMsg();
            if (model.isSuccess()) {
                return Flowable.just(model);
            } else if (model.isLoginFail()) {
                return Flowable.<T>error(new NetError(msg, NetError.LOGIN_ERROR));
            } else if (model.isBanEmulator()) {
                return Flowable.<T>error(new NetError(msg, NetError.BAN_EMULATOR));
            } else if (model.isNeedBindPhone()) {
                // Only this kind also carries model.getWX() with the message.
                return Flowable.<T>error(new NetError(msg, NetError.NEED_BIND_PHONE, model.getWX()));
            } else if (model.isNeedAuth()) {
                return Flowable.<T>error(new NetError(msg, NetError.NEED_AUTH));
            }
            // Every other failure falls through to BUSINESS_ERROR.
            return Flowable.<T>error(new NetError(msg, NetError.BUSINESS_ERROR));
        });
    }

    /**
     * Requests run on the io scheduler and results arrive on the main thread.
     */
    public static <T extends IModel> FlowableTransformer<T, T> getScheduler() {
        // subscribeOn puts the request on an io thread; observeOn delivers both results and errors
        // on the main thread.
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
