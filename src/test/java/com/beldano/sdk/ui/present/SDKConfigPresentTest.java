/*
 * Checks how SDKConfigPresent handles the config: the URLs it writes into Api and Constants, the
 * copy it caches in MMKVUtils, and its fallback to that copy when the config host refuses
 * connections. setUp nulls the four statics the start already filled, so an assertion passes only
 * if the code under test set them again. These statics are shared with the whole SDK, so the test
 * that points the config host elsewhere restores it in a finally block.
 */
package com.beldano.sdk.ui.present;

import static com.beldano.sdk.TestSdk.waitFor;
import static org.junit.Assert.assertEquals;

import com.beldano.sdk.Constants;
import com.beldano.sdk.TestSdk;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.net.Api;
import com.beldano.sdk.util.MMKVUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;

import server.BackendServer;

/**
 * The SDK config from the backend stand-in: fetched, cached and applied; and the cached one applied
 * when the config host can't be reached.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKConfigPresentTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The cached config that the other two tests read is the one this start fetched.
        server = TestSdk.start();
        // forget what the start applied
        Api.API_BASE_URL_PHP = null;
        Api.PAY_URL = null;
        Constants.AGREEMENT_URL = null;
        Constants.PRIVACY_URL = null;
    }

    @Test
    public void configFetchedCachedAndApplied() {
        boolean[] done = new boolean[1];
        // The listener only marks that the fetch finished; the checks read the statics and the
        // cache that the success path writes.
        SDKConfigPresent.getSdkConfig(false, new BaseHttpListener<SdkConfigBean>() {
            @Override
            public void onNext(SdkConfigBean bean) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);

        assertEquals(server.baseUrl(), Api.API_BASE_URL_PHP);
        assertEquals(server.baseUrl(), Api.PAY_URL);
        // The agreement and privacy URLs come from the config's links, each a file path under the
        // server's base URL.
        assertEquals(server.baseUrl() + "files/agreement.html", Constants.AGREEMENT_URL);
        assertEquals(server.baseUrl() + "files/privacy.html", Constants.PRIVACY_URL);
        assertEquals(server.baseUrl(), MMKVUtils.getSdkConfig().domain.API_BASE_URL_PHP);
    }

    @Test
    public void cachedConfigAppliedWhenTheServerIsDown() throws Exception {
        String configHost = Api.API_SDK_CONFIG;
        int closedPort;
        // Binding port 0 picks a free loopback port. The socket closes at the end of the try,
        // leaving a port with nothing listening, so a connection to it is refused right away
        // instead of timing out.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        try {
            Api.API_SDK_CONFIG = "http://127.0.0.1:" + closedPort + "/";
            Api.sdkConfigService = null;  // built anew on the new host, as in a new process
            Api.apiService = null;
            // Reset so the wait below ends only once this failed fetch has been handled. The
            // listener is null, so nothing else hears of the result.
            SDKConfigPresent.sdkConfigResult = false;
            SDKConfigPresent.getSdkConfig(false, null);
            waitFor(() -> SDKConfigPresent.sdkConfigResult);
            TestSdk.registerAndLogin("secret1"); // to the API host, while the config host is down
        } finally {
            // Restored even if a wait times out, so later tests fetch from the saved host;
            // sdkConfigService is cleared again so that it is rebuilt for that host.
            Api.API_SDK_CONFIG = configHost;
            Api.sdkConfigService = null;
        }
        // setUp cleared these and the config host refused, so the server's URLs can only have come
        // from the cached config.
        assertEquals(server.baseUrl(), Api.API_BASE_URL_PHP);
        assertEquals(server.baseUrl() + "files/privacy.html", Constants.PRIVACY_URL);
    }

    @Test
    public void linkWithoutAKeyDoesNotStopTheRest() {
        SdkConfigBean.DataBean config = MMKVUtils.getSdkConfig();
        // A link with a url but no key, put first so it is handled before the links that do carry
        // keys.
        SdkConfigBean.DataBean.LinkBean noKey = new SdkConfigBean.DataBean.LinkBean();
        noKey.url = server.baseUrl() + "files/rank.html";
        config.link.add(0, noKey);

        // Called directly with the cached config plus that link. The privacy URL and API host set
        // afterwards show the loop went on past the entry without a key.
        SDKConfigPresent.handleSdkConfigSuccess(config);

        assertEquals(server.baseUrl() + "files/privacy.html", Constants.PRIVACY_URL);
        assertEquals(server.baseUrl(), Api.API_BASE_URL_PHP);
    }
}
