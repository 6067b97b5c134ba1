/*
 * Holds the SDK's service base URLs as mutable statics and lazily builds one Retrofit ApiService
 * per URL through XApi, caching each in its own static field. init() can rewrite every URL to an
 * alternate host, so it has to run after the URL fields are assigned and before the first getter
 * call. A service is bound to whatever URL its field holds when it is created and is never
 * rebuilt, so later URL changes do not reach it.
 */
package com.beldano.sdk.net;

import android.support.annotation.Keep;

import com.beldano.sdk.Constants;
import com.beldano.sdk.net.frame.XApi;

/*
 * Description：API，保存服务地址，使用getRetrofit()方法根据配置的地址创建服务对象
 */
@Keep
public class Api {
    public static String API_SDK_CONFIG = "https://usercn-sdk.sdkvendor.example";   // API域名
    public static String API_BASE_URL_PHP; // API域名
    public static String API_BASE_URL_GO; // API域名
    public static String PAY_URL;  //支付域名

    // 数据上报域名
    public static String CHANNEL_REPORT; //渠道上报
    public static final String EVENT_URL_CPL_KEY = "YOUR_EVENT_APP_TOKEN";
    public static String EVENT_URL;

    public static ApiService sdkConfigService;
    public static ApiService apiService;
    public static ApiService apiServiceGo;
    public static ApiService payService;

    /**
     * When Constants.IS_SWITCH_IP is set, each URL field gets the same host-suffix substitution;
     * any field still null at that point makes replace throw a NullPointerException.
     */
    public static void init() {
        if (Constants.IS_SWITCH_IP) {
            API_SDK_CONFIG = API_SDK_CONFIG.replace("sdkvendor.example", "gamemirror.example");
            API_BASE_URL_PHP = API_BASE_URL_PHP.replace("sdkvendor.example", "gamemirror.example");
            API_BASE_URL_GO = API_BASE_URL_GO.replace("sdkvendor.example", "gamemirror.example");
            PAY_URL = PAY_URL.replace("sdkvendor.example", "gamemirror.example");
            CHANNEL_REPORT = CHANNEL_REPORT.replace("sdkvendor.example", "gamemirror.example");
            EVENT_URL = EVENT_URL.replace("sdkvendor.example", "gamemirror.example");
        }
    }

    public static ApiService getSDKConfigService() {
        // Double-checked lazy creation: the outer test skips the lock once the service exists, and
        // the inner test stops two threads that both saw null from building two services; all four
        // getters share the Api.class lock.
        if (sdkConfigService == null) {
            synchronized (Api.class) {
                if (sdkConfigService == null) {
                    sdkConfigService = XApi.getInstance().getRetrofit(API_SDK_CONFIG, true).create(ApiService.class);
                }
            }
        }
        return sdkConfigService;
    }

    public static ApiService getApiService() {
        if (apiService == null) {
            synchronized (Api.class) {
                if (apiService == null) {
                    apiService = XApi.getInstance().getRetrofit(API_BASE_URL_PHP, true).create(ApiService.class);
                }
            }
        }
        return apiService;
    }

    public static ApiService getApiServiceGo() {
        if (apiServiceGo == null) {
            synchronized (Api.class) {
                if (apiServiceGo == null) {
                    apiServiceGo = XApi.getInstance().getRetrofit(API_BASE_URL_GO, true).create(ApiService.class);
                }
            }
        }
        return apiServiceGo;
    }

    public static ApiService getPayService() {
        if (payService == null) {
            synchronized (Api.class) {
                if (payService == null) {
                    payService = XApi.getInstance().getRetrofit(PAY_URL, true).create(ApiService.class);
                }
            }
        }
        return payService;
    }
}
