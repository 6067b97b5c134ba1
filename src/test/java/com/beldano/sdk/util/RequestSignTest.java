/*
 * Checks the sign parameter the SDK adds to its requests by recomputing it from the URLs actually
 * sent. An OkHttp interceptor in a dedicated Retrofit client records each request's URL. Api's two
 * services point at that client, the config fetch and an account login are sent, and each URL's
 * sign is compared with expectedSign using AW_APP_KEY from the app's manifest metadata. The two
 * requests may arrive in either order, so their paths are compared as a set.
 */
package com.beldano.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.beldano.sdk.TestBackend;
import com.beldano.sdk.net.Api;
import com.beldano.sdk.net.ApiService;
import com.beldano.sdk.net.frame.NetProvider;
import com.beldano.sdk.net.frame.XApi;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
import com.beldano.sdk.ui.present.SDKConfigPresent;

import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import demo.MainActivity;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;

@RunWith(RobolectricTestRunner.class)
public class RequestSignTest {
    /**
     * Filled by the recorder interceptor as each request goes out.
     */
    private final List<HttpUrl> sent = new CopyOnWriteArrayList<>();

    /**
     * Polls until count URLs are recorded, idling the main looper between polls, and fails after
     * ten seconds with the list sent so far.
     */
    private void waitForRequests(int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (sent.size() < count) {
            assertTrue("requests sent: " + sent, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The sign the server expects: MD5 of the other params sorted by key, k=v joined by &, plus the app key. */
    private static String expectedSign(HttpUrl url, String appKey) throws Exception {
        // TreeMap sorts by key and sign is left out. For a=1, b=2 and app key K, the signed text
        // is a=1&b=2K; a repeated name keeps its first value.
        Map<String, String> params = new TreeMap<>();
        for (String name : url.queryParameterNames()) {
            if (!name.equals("sign")) params.put(name, url.queryParameter(name));
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            text.append(text.length() > 0 ? "&" : "").append(param.getKey()).append('=').append(param.getValue());
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest((text + appKey).getBytes(StandardCharsets.UTF_8));
        // %032x pads the digest to 32 lowercase hex characters, keeping leading zeros that
        // BigInteger's value alone would drop.
        return String.format("%032x", new BigInteger(1, md5));
    }

    @Test
    public void configAndLoginAreSignedOverTheirSortedParamsAndTheAppKey() throws Exception {
        String base = TestBackend.get().baseUrl();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();  // AwSDK.init, posted by MainActivity
        // The key the SDK signs with is read from the application's meta-data, so the test uses
        // the same one.
        String appKey = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("AW_APP_KEY");

        // XApi keeps one client per base URL: the backend's URL without its slash gets a client of
        // its own, built from the SDK's provider plus a recorder of each request sent.
        NetProvider sdkProvider = XApi.getCommonProvider();
        Interceptor recorder = chain -> {
            sent.add(chain.request().url());
            return chain.proceed(chain.request());
        };
        // The proxy forwards each NetProvider call to the SDK's provider, except
        // configInterceptors, which returns only the recorder.
        XApi.registerProvider((NetProvider) Proxy.newProxyInstance(NetProvider.class.getClassLoader(),
                new Class<?>[]{NetProvider.class}, (proxy, method, args) -> method.getName().equals("configInterceptors")
                        ? new Interceptor[]{recorder} : method.invoke(sdkProvider, args)));
        // Both services share the one recording client, so the config fetch and the login each
        // pass the recorder.
        Api.sdkConfigService = Api.apiService = XApi.getInstance()
                .getRetrofit(base.substring(0, base.length() - 1), true).create(ApiService.class);
        // The SDK's provider is registered again right away, so the proxy serves only the client
        // just built.
        XApi.registerProvider(sdkProvider);
        try {
            SDKConfigPresent.getSdkConfig(false, null);
            // as the account login dialog sends it
            LoginRegisterPresent.login("signer", MD5Util.md5Encode("123456"), null, null, "LOGIN_USER");
            waitForRequests(2);
        } finally {
            // Cleared even on timeout, so the recording client is not left in the statics for
            // later tests.
            Api.sdkConfigService = Api.apiService = null;
        }

        // Each request's path appears once: the config fetch and the unified login.
        assertEquals(new HashSet<>(Arrays.asList("/App/v19/config", "/Login/v10/unified")),
                new HashSet<>(Arrays.asList(sent.get(0).encodedPath(), sent.get(1).encodedPath())));
        for (HttpUrl url : sent) {
            // The URL is the failure message, so a mismatch shows which request failed and which
            // params were signed.
            assertEquals(url.toString(), expectedSign(url, appKey), url.queryParameter("sign"));
        }
    }
}
