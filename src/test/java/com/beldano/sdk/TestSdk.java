package com.beldano.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.beldano.sdk.ui.present.LoginRegisterPresent;
import com.beldano.sdk.ui.present.SDKConfigPresent;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.PermissionsUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/**
 * For the tests of the SDK's network jobs: the SDK started against the backend stand-in as the app
 * starts it (once per sandbox, as once per process), a new account logged in, and a wait that
 * drives the main looper while replies come back from OkHttp, Rx and the SDK's executors.
 */
public final class TestSdk {
    private TestSdk() {
    }

    /** Starts the SDK if no test has yet, and waits for its config to be applied. */
    public static BackendServer start() throws IOException {
        BackendServer server = TestBackend.get();
        if (AwSDK.mActivity == null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionsUtil.PERMISSIONS_ALL);
            // as the system keeps it on a device: the SDK's network receiver gets it when registered
            RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            AwSDK.getInstance().init(Robolectric.buildActivity(Activity.class).setup().get());
        }
        waitFor(() -> SDKConfigPresent.sdkConfigResult);
        return server;
    }

    /** Registers a new account with this password, as the register dialog does, and waits for its login. */
    public static String registerAndLogin(String password) {
        String account = "t" + System.nanoTime() % 1_000_000_000L;
        LoginRegisterPresent.register(account, MD5Util.md5Encode(password), null, null, "LOGIN_USER");
        waitFor(() -> MMKVUtils.getUserInfo() != null && account.equals(MMKVUtils.getUserInfo().account));
        return account;
    }

    /** Runs the main looper until the condition holds, for at most 30 s (a cold start on a busy machine). */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
