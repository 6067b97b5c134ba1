/*
 * Shows that ClickUtils throttles AwSDK.pay: two pay calls back to back open one pay dialog, and a
 * third call after a one-second sleep opens another. Since pay is meant to run with a logged-in
 * user, the test first sets up the SDK by hand: it builds the demo MainActivity, fetches the
 * config and registers a visitor. Its own waitFor idles the main looper between polls, so posted
 * replies get delivered.
 */
package com.beldano.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.aw.box.jm.R;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.TestBackend;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
import com.beldano.sdk.ui.present.SDKConfigPresent;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import demo.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ClickUtilsTest {

    /**
     * Polls every 20 ms and idles the main looper each time, failing after ten seconds.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Counts the dialogs shown so far that contain the bt_wx view, which marks a pay dialog.
     */
    private static long payDialogs() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.bt_wx) != null).count();
    }

    @Test
    public void aSecondPayWithinTheWindowIsDropped() throws Exception {
        TestBackend.get();
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        boolean[] loggedIn = new boolean[1];
        AwSDK.getInstance().setLoginListener(new LoginListener() {
            @Override
            public void onLoginSuccess(LoginResultBean.DataBean data) {
                loggedIn[0] = true;
            }

            @Override
            public void onLogout(int type) {
            }
        });
        SDKConfigPresent.getSdkConfig(false, null);
        waitFor(() -> MMKVUtils.getSdkConfig() != null);
        // A visitor registration needs no account, password, phone or code, hence all four nulls.
        LoginRegisterPresent.register(null, null, null, null, "LOGIN_VISITOR");
        waitFor(() -> loggedIn[0]);

        PayData order = new PayData();
        order.orderNum = "order-1";
        order.amount = "6";
        ClickUtils.lastClickTime = 0;  // one stamp for every click in the process: start clear
        AwSDK.getInstance().pay(order);
        AwSDK.getInstance().pay(order);
        // The second call falls inside the window after the first, so it opens no dialog.
        assertEquals(1, payDialogs());

        // A second later the window has passed, so the third call opens a second pay dialog.
        Thread.sleep(1000);
        AwSDK.getInstance().pay(order);
        assertEquals(2, payDialogs());
    }
}
