/*
 * Exercises LoginRegisterPresent's register and login paths, and HttpClient's code sending,
 * against the BackendServer that TestSdk.start returns. Each outcome is read from three places:
 * the LoginListener set in setUp, the token and user stored by MMKVUtils, and the latest toast.
 * The account tests build on TestSdk.registerAndLogin, which leaves one login recorded, so the
 * login a test adds is checked at index 1. The phone test asks for a code, reads it back from the
 * server and passes it to login, as a person would after typing it in.
 */
package com.beldano.sdk.ui.present;

import static com.beldano.sdk.TestSdk.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.TestSdk;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.MMKVUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.BackendServer;

/**
 * Register and log in as the login dialogs do (account and password, phone and texted code),
 * against the backend stand-in; the game hears of each login through its LoginListener.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterPresentTest {
    /**
     * Kept from setUp so a test can read state held by the server, such as the code issued for a
     * phone.
     */
    private BackendServer server;
    private final List<LoginResultBean.DataBean> logins = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSdk.start();
        AwSDK.getInstance().setLoginListener(new LoginListener() {
            @Override
            public void onLoginSuccess(LoginResultBean.DataBean data) {
                logins.add(data);
            }

            // Logouts are not checked in these tests, so nothing is recorded for them.
            @Override
            public void onLogout(int type) {
            }
        });
    }

    @Test
    public void accountRegisteredAndLoggedIn() {
        // registerAndLogin returns the new account name. The login it triggers is marked new_user
        // 1, and the last toast shown is the register success text.
        String account = TestSdk.registerAndLogin("secret1");
        waitFor(() -> !logins.isEmpty());

        assertEquals(account, logins.get(0).account);
        assertEquals(1, logins.get(0).new_user);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountLogsInWithItsPassword() {
        String account = TestSdk.registerAndLogin("secret1");
        String registerToken = MMKVUtils.getToken();
        waitFor(() -> !logins.isEmpty());

        // The password goes over as its MD5, the form login takes; phone and code are null for an
        // account login.
        LoginRegisterPresent.login(account, MD5Util.md5Encode("secret1"), null, null, "LOGIN_USER");
        waitFor(() -> logins.size() == 2);

        assertEquals(account, logins.get(1).account);
        // new_user is 0 for an existing account, and the fresh token replaces the one stored at
        // registration.
        assertEquals(0, logins.get(1).new_user);
        assertEquals(logins.get(1).token, MMKVUtils.getToken());
        assertTrue(!registerToken.equals(MMKVUtils.getToken()));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordAnsweredByAToastWithNoLogin() {
        String account = TestSdk.registerAndLogin("secret1");
        String token = MMKVUtils.getToken();
        waitFor(() -> !logins.isEmpty());

        // A different password gives a different hash, so the login is refused. No listener call
        // comes, so the test waits on the refusal toast instead.
        LoginRegisterPresent.login(account, MD5Util.md5Encode("secret2"), null, null, "LOGIN_USER");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

        // Still only the registration's login and the same stored token: a refused login changes
        // neither.
        assertEquals(1, logins.size());
        assertEquals(token, MMKVUtils.getToken());
    }

    @Test
    public void phoneLogsInWithTheTextedCode() {
        // Eight digits from the clock follow 139, so separate runs are unlikely to reuse a number;
        // nanoTime % 100000000 = 12345 gives "13900012345", which is always eleven characters.
        String phone = "139" + String.format("%08d", System.nanoTime() % 100_000_000L);
        boolean[] sent = new boolean[1];
        // "login" is passed as the purpose of the code. onNext only flags that the send finished,
        // because the code itself is read from the server.
        HttpClient.sendVerifyCodePhoneRegister(AwSDK.mActivity, phone, "login", new BaseHttpListener<BaseHttpResult>() {
            @Override
            public void onNext(BaseHttpResult result) {
                sent[0] = true;
            }
        });
        waitFor(() -> sent[0]);
        // The server keeps the code it issued for this number; reading it here takes the place of
        // reading a text message.
        String code = server.captcha(phone);
        assertNotNull(code);

        // Account and password are null; only the phone and the code identify the person.
        LoginRegisterPresent.login(null, null, phone, code, "LOGIN_PHONE");
        waitFor(() -> !logins.isEmpty());

        assertEquals("LOGIN_PHONE", logins.get(0).type);
        // show_account carries the phone, while account is the name the SDK stores with the
        // logged-in user.
        assertEquals(phone, logins.get(0).show_account);
        assertEquals(logins.get(0).account, MMKVUtils.getUserInfo().account);
    }
}
