/*
 * Drives AwSDK's login calls for the game end to end and checks two things: what reaches the
 * LoginListener set in setUp, and the token MMKVUtils keeps. Before each test, setUp runs
 * TestSdk.start and records every login success and logout in lists that waitFor polls while
 * replies come in. Tests that log in as on a fresh launch call newStart first, so the SDK's static
 * flags look as they do in a process that has not logged in yet.
 */
package com.beldano.sdk.ui.present;

import static com.beldano.sdk.TestSdk.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.TestSdk;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.ui.dialog.SplashDialog;
import com.beldano.sdk.util.MMKVUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game's login calls through AwSDK (fast visitor login, login on a new start with the stored
 * token, logout) against the backend stand-in, as the game hears of them through LoginListener.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPresentTest {
    /**
     * Each onLoginSuccess appends its data in arrival order, so logins.get(1) is the second login
     * a test triggered.
     */
    private final List<LoginResultBean.DataBean> logins = new CopyOnWriteArrayList<>();
    private final List<Integer> logouts = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSdk.start();
        AwSDK.getInstance().setLoginListener(new LoginListener() {
            @Override
            public void onLoginSuccess(LoginResultBean.DataBean data) {
                logins.add(data);
            }

            @Override
            public void onLogout(int type) {
                logouts.add(type);
            }
        });
    }

    /** As on a new start of the game: nobody logged in yet, and the game asks for a login once. */
    private static void newStart() {
        // Both are statics that keep their values from earlier logins and splash runs in this JVM;
        // clearing them returns the SDK to the state of a process that has neither logged in nor
        // run its splash.
        LoginPresent.isLogged = false;
        SplashDialog.IS_EXECUTED = false;
    }

    @Test
    public void fastLoginRegistersAVisitor() {
        newStart();
        AwSDK.getInstance().fastLogin();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));  // past the wait for the OAID
        // The visitor is registered over HTTP, so the listener hears of it only after the reply is
        // delivered; waitFor keeps polling until then.
        waitFor(() -> !logins.isEmpty());

        assertEquals("LOGIN_VISITOR", logins.get(0).type);
        // Only the yk prefix of the visitor account is checked, since the rest of the name is not
        // known to the test.
        assertTrue(logins.get(0).account.startsWith("yk"));
        // The token from the login reply is the one MMKVUtils stores for later requests.
        assertEquals(logins.get(0).token, MMKVUtils.getToken());
    }

    @Test
    public void storedTokenRefreshedOnTheNextStart() {
        String account = TestSdk.registerAndLogin("secret1");
        // Read before newStart, so the token from registration can be told apart from the one the
        // next start brings.
        String token = MMKVUtils.getToken();
        waitFor(() -> !logins.isEmpty());

        newStart();
        AwSDK.getInstance().startLogin();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The second login comes from startLogin with the stored token. It must be for the same
        // account, carry a new token, and that token must replace the stored one.
        waitFor(() -> logins.size() == 2);

        assertEquals(account, logins.get(1).account);
        assertNotEquals(token, logins.get(1).token);
        assertEquals(logins.get(1).token, MMKVUtils.getToken());
    }

    @Test
    public void logoutTellsTheGameOfASwitch() {
        TestSdk.registerAndLogin("secret1");

        AwSDK.getInstance().logout();
        waitFor(() -> !logouts.isEmpty());

        // Type 1 is what the SDK reports to the game for this logout, and the stored token is
        // cleared to an empty string rather than kept.
        assertEquals(Integer.valueOf(1), logouts.get(0));
        assertEquals("", MMKVUtils.getToken());
    }
}
