/*
 * Opens the account centre dialogs through H5JsPresent's bridge methods, as the web page would,
 * for a user registered and logged in during setup. The dialogs are driven with Screen's helpers:
 * shown and find locate a dialog, type and click act on views by id name, text reads them, and
 * assertRefused checks a refused click. Successful flows wait for the dialog to close, then check
 * the toast and the user info kept by MMKVUtils. Setup runs Screen.start before TestSdk.start and
 * builds the H5JsPresent on that activity after the login. The last test covers input refused
 * before any request.
 */
package com.beldano.sdk.ui.dialog;

import static com.beldano.sdk.TestSdk.waitFor;
import static com.beldano.sdk.ui.dialog.Screen.assertRefused;
import static com.beldano.sdk.ui.dialog.Screen.click;
import static com.beldano.sdk.ui.dialog.Screen.find;
import static com.beldano.sdk.ui.dialog.Screen.shown;
import static com.beldano.sdk.ui.dialog.Screen.text;
import static com.beldano.sdk.ui.dialog.Screen.type;
import static com.beldano.sdk.ui.dialog.Screen.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.TestSdk;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.ui.present.H5JsPresent;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.MMKVUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sdk.weichat.extension.WeChatExtension;
import server.BackendServer;

/**
 * The account centre's dialogs for a logged-in user, opened as the web page opens them through its
 * bridge (H5JsPresent), filled in and sent to the backend stand-in; and the mistakes they answer
 * without a request.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountCentreDialogsTest {
    /**
     * Kept for captcha, which gives the code the backend sent to a phone.
     */
    private BackendServer server;
    private Activity activity;
    private H5JsPresent page;
    /**
     * Account name from registerAndLogin, which the alias dialog shows.
     */
    private String account;

    @Before
    public void setUp() throws Exception {
        activity = Screen.start();
        server = TestSdk.start();
        account = TestSdk.registerAndLogin("secret1");
        // Built after the login, on the activity from Screen.start.
        page = new H5JsPresent(activity);
    }

    @Test
    public void aliasSetFromThePage() {
        page.setAccountAlias();
        BaseDialog dialog = shown(SetAccountAliasDialog.class);
        // The dialog shows the current account name before any alias is set.
        assertEquals("当前账号名：" + account, text(dialog, "tv_account"));

        type(dialog, "et_account_alias", "勇者");
        click(dialog, "tv_alter");

        waitFor(() -> !dialog.isShowing());
        assertEquals("账号名称修改成功", ShadowToast.getTextOfLatestToast());
        // The new alias is kept as show_account in the stored user info.
        assertEquals("勇者", MMKVUtils.getUserInfo().show_account);
    }

    @Test
    public void passwordChangedFromThePage() {
        page.changePassword();
        BaseDialog dialog = shown(AlterPWDialog.class);
        type(dialog, "et_old_pw", "secret1");
        type(dialog, "et_new_pw", "secret2");
        type(dialog, "et_again_pw", "secret2");
        click(dialog, "tv_alter");

        waitFor(() -> !dialog.isShowing());
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        // The stored pwd is the MD5 of the new password, not the plain text.
        assertEquals(MD5Util.md5Encode("secret2"), MMKVUtils.getUserInfo().pwd);
    }

    @Test
    public void phoneBoundWithTheTextedCode() {
        page.bindPhone();
        // The dialog appears asynchronously, so find is polled instead of calling shown at once.
        waitFor(() -> find(BindPhoneDialog.class) != null);
        BaseDialog dialog = find(BindPhoneDialog.class);
        // 139 followed by the last eight digits of nanoTime, zero-padded; for example, nanoTime
        // 12345678901 leaves 45678901, which gives 13945678901.
        String phone = "139" + String.format("%08d", System.nanoTime() % 100_000_000L);
        type(dialog, "et_phone", phone);
        click(dialog, "tv_send");
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The send button turns into a countdown from 60 s and is disabled while it runs.
        assertEquals("60s", text(dialog, "tv_send"));
        assertFalse(view(dialog, "tv_send").isEnabled());

        // The backend keeps the code it sent to this number, so the test types it back.
        type(dialog, "et_verify", server.captcha(phone));
        click(dialog, "tv_bind");

        waitFor(() -> !dialog.isShowing());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // is_bind_mobile 1 marks the phone as bound in the stored info.
        assertEquals(1, MMKVUtils.getUserInfo().is_bind_mobile);

        // asked again, the page is told the phone is bound, with no dialog
        page.bindPhone();
        waitFor(() -> "已绑定手机号".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(find(BindPhoneDialog.class));
    }

    @Test
    public void weChatBoundFromThePage() {
        String[] bound = new String[1];
        AwSDK.bindWeChatListener = info -> bound[0] = info; // as the game's AwSDK.bindWeChat keeps it
        // Screen.installWeChat runs before bindWX, so WeChat is present when the bind starts.
        Screen.installWeChat();
        page.bindWX();
        waitFor(() -> WeChatExtension.isBindWeChat); // WeChat is asked to authorize
        String weChatUser = "wxcode" + System.nanoTime();

        // Answers the authorization as WeChat would, for this user; the bind then passes the
        // result to the listener.
        Screen.weChatAnswers(weChatUser);

        waitFor(() -> bound[0] != null);
        // The listener receives the same user string that WeChat answered with.
        assertEquals(weChatUser, bound[0]);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchAccountLogsOutToTheLoginDialog() {
        page.changeLogin();
        BaseDialog dialog = shown(SwitchAccountDialog.class);
        // Confirming logs out at once, so no wait is needed before the checks.
        click(dialog, "tv_confirm");

        assertFalse(dialog.isShowing());
        // Logging out clears the token and the logged-in flag.
        assertTrue(Kits.Empty.check(MMKVUtils.getToken()));
        assertFalse(LoginPresent.isLogged);
        shown(AccountFastLoginDialog.class); // the saved account is offered again
    }

    @Test
    public void hintMessageShownAndCopied() {
        page.showHintMsg();
        BaseDialog dialog = shown(ShowHintMsgDialog.class);
        // The channel id varies, so only its label prefix is checked; the whole text is reused in
        // the clipboard check.
        String channel = text(dialog, "tv_channel_id");
        assertTrue(channel, channel.startsWith("渠道号："));
        assertEquals("游戏版本：1.0", text(dialog, "tv_version_name"));
        assertEquals("SDK版本：2.5.1", text(dialog, "tv_sdk_version_name"));

        click(dialog, "tv_copy");

        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text puts the three lines one after another, each ending in a newline, with
        // the channel line first.
        assertTrue(copied, copied.startsWith(channel + "\n"));
        assertTrue(copied, copied.endsWith("\n游戏版本：1.0\nSDK版本：2.5.1\n"));
    }

    @Test
    public void mistakesAnsweredWithoutARequest() {
        page.setAccountAlias();
        BaseDialog alias = shown(SetAccountAliasDialog.class);
        // Two spaces are refused like an empty alias.
        type(alias, "et_account_alias", "  ");
        assertRefused(alias, "tv_alter", "请输入账号别名");

        page.changePassword();
        BaseDialog pw = shown(AlterPWDialog.class);
        type(pw, "et_old_pw", "secret1");
        // Three characters, below the six-character minimum.
        type(pw, "et_new_pw", "abc");
        type(pw, "et_again_pw", "abc");
        assertRefused(pw, "tv_alter", "密码长度为6-20位");
        type(pw, "et_new_pw", "secret2");
        // The new and repeated passwords differ.
        type(pw, "et_again_pw", "secret3");
        assertRefused(pw, "tv_alter", "两次输入的密码不一致，请重新输入");

        page.bindPhone();
        waitFor(() -> find(BindPhoneDialog.class) != null);
        BaseDialog bind = find(BindPhoneDialog.class);
        // Ten digits starting with 2 fail the phone check.
        type(bind, "et_phone", "2391234567");
        assertRefused(bind, "tv_send", "请输入正确的手机号");
        type(bind, "et_phone", "13912345678");
        // A valid number without a code is refused at bind.
        assertRefused(bind, "tv_bind", "请输入验证码");
    }
}
