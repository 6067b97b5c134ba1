/*
 * Exercises the real-name screens for a newly registered, unverified account. These are the
 * voluntary auth dialog that verifies a name and ID, the forced auth dialog whose close opens a
 * retain dialog and whose account switch logs out, and the play-time hint shown to a minor. setUp
 * starts the screen and logs in a fresh account before each test. Text goes in through Screen's
 * type helper and clicks through its click helper, and waitFor covers answers that arrive
 * asynchronously.
 */
package com.beldano.sdk.ui.dialog;

import static com.beldano.sdk.TestSdk.waitFor;
import static com.beldano.sdk.ui.dialog.Screen.click;
import static com.beldano.sdk.ui.dialog.Screen.find;
import static com.beldano.sdk.ui.dialog.Screen.idle;
import static com.beldano.sdk.ui.dialog.Screen.shown;
import static com.beldano.sdk.ui.dialog.Screen.text;
import static com.beldano.sdk.ui.dialog.Screen.type;
import static com.beldano.sdk.ui.dialog.Screen.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.TestSdk;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.ui.present.AuthNamePresent;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.util.MMKVUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The real-name screens for a new, unverified user, against the backend stand-in: the auth dialog
 * with name and ID, the retain dialog a forced check shows on close, and the play-time hint.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameDialogsTest {
    /**
     * Verifying with this number leaves is_cert "1" and is_adult 1 in the stored user info;
     * PayExitDialogsTest reuses it when its pay flow asks for verification.
     */
    static final String ADULT_ID = "110105199001011232";

    @Before
    public void setUp() throws Exception {
        Screen.start();
        TestSdk.registerAndLogin("secret1");
    }

    @Test
    public void authDialogVerifiesNameAndId() {
        AwSDK.getInstance().showAuthNameDialog();
        waitFor(() -> find(AuthNameDialog.class) != null); // after the red-packet switch is fetched
        BaseDialog auth = shown(AuthNameDialog.class);
        assertEquals("立即认证", text(auth, "tv_certification"));
        assertEquals(View.GONE, view(auth, "tv_auth_hint").getVisibility()); // not forced

        type(auth, "et_name", "张三");
        type(auth, "et_idcard", ADULT_ID);
        click(auth, "tv_certification");

        // The verification answer is asynchronous, so the test waits for the success toast before
        // checking that the dialog closed and the stored user info.
        waitFor(() -> "实名认证成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(auth.isShowing());
        assertEquals("1", MMKVUtils.getUserInfo().is_cert);
        assertEquals(1, MMKVUtils.getUserInfo().is_adult);

        // verified, a forced check is answered as done and holds back no later check
        AuthNameDialog.show(true, false);
        // Once verified, a forced request opens no dialog and only toasts "已实名". The toast is
        // reset before the voluntary call, so the second assert shows that call produced its own
        // toast.
        idle();
        assertEquals("已实名", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        AwSDK.getInstance().showAuthNameDialog();
        idle();
        assertEquals("已实名", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forcedAuthIsRetainedUntilTheUserSwitchesAccount() {
        AuthNameDialog.show(true, false); // as AuthNamePresent asks under the GOV strategy
        waitFor(() -> find(AuthNameDialog.class) != null);
        BaseDialog auth = shown(AuthNameDialog.class);
        assertEquals(View.VISIBLE, view(auth, "tv_auth_hint").getVisibility());

        // On the forced dialog, close does not dismiss it: the retain dialog opens on top, and
        // "去实名" closes only the retain dialog.
        click(auth, "iv_close");
        BaseDialog retain = shown(AuthRetainDialog.class);
        assertEquals("亲，差一步就能畅享游戏，更多精彩等着您哦！", text(retain, "tv_msg"));
        assertEquals("去实名", text(retain, "tv_auth"));
        assertTrue(auth.isShowing());
        click(retain, "tv_auth");
        assertFalse(retain.isShowing());
        assertTrue(auth.isShowing());

        // Switching account closes the forced dialog, clears isForceAuth, leaves the stored token
        // as an empty string and opens the fast-login dialog.
        click(auth, "tv_switch_account");
        assertFalse(auth.isShowing());
        assertFalse(AuthNameDialog.isForceAuth); // later checks are not blocked
        assertEquals("", MMKVUtils.getToken());
        shown(AccountFastLoginDialog.class);
    }

    @Test
    public void playTimeHintWhenTheTimeIsUp() {
        // Reporting a minor at WORKDAY_LIMIT brings up the hint, whose message starts with the
        // health-system prefix.
        AuthNamePresent.handleNormalMinor(Constants.WORKDAY_LIMIT); // a minor who played the day's time
        BaseDialog hint = shown(IndulgeHintDialog.class);
        assertTrue(text(hint, "tv_msg").startsWith("【健康系统提示】"));
        // A back key is dispatched and the looper run, yet the hint stays up.
        hint.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(hint.isShowing()); // back is blocked

        // Switching account here also logs the player out, so isLogged turns false and the
        // fast-login dialog opens.
        click(hint, "tv_switch_account");
        assertFalse(hint.isShowing());
        assertFalse(LoginPresent.isLogged);
        shown(AccountFastLoginDialog.class);
    }
}
