/*
 * Drives the login dialogs through their views with Screen's helpers, against the BackendServer,
 * and checks what each flow leaves in MMKVUtils and in the toasts. setUp clears the saved account
 * list and LoginPresent.isLogged before each test, so every flow starts with no user. Flows that
 * log in poll MMKVUtils.getUserInfo until it is set, then idle the main looper so that posted
 * dismissals have run before a dialog is checked as closed. Helpers log in with WeChat, log in
 * again from the saved account, and find rows in RecyclerViews, which need a measure and layout
 * pass before their row views exist.
 */
package com.beldano.sdk.ui.dialog;

import static com.beldano.sdk.TestSdk.waitFor;
import static com.beldano.sdk.ui.dialog.Screen.assertRefused;
import static com.beldano.sdk.ui.dialog.Screen.click;
import static com.beldano.sdk.ui.dialog.Screen.find;
import static com.beldano.sdk.ui.dialog.Screen.idle;
import static com.beldano.sdk.ui.dialog.Screen.shown;
import static com.beldano.sdk.ui.dialog.Screen.text;
import static com.beldano.sdk.ui.dialog.Screen.type;
import static com.beldano.sdk.ui.dialog.Screen.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.TestBackend;
import com.beldano.sdk.TestSdk;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.ui.present.DeviceCodePresent;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.util.MMKVUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.BackendServer;

/**
 * The login screens as a person uses them, against the backend stand-in: the type picker, account
 * login and register, phone code login, the saved accounts, the agreement and service dialogs, and
 * the mistakes they answer without a request.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogsTest {
    /**
     * Kept for captcha and for content, whose JSON the WeChat bind test edits.
     */
    private BackendServer server;
    /**
     * The activity from Screen.start, on which most dialogs are shown.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Screen.start();
        // The backend is taken from TestBackend.get after Screen.start.
        server = TestBackend.get();
        // as on a fresh install: no saved account, nobody logged in
        MMKVUtils.refreshUserInfoList(null);
        LoginPresent.isLogged = false;
    }

    @Test
    public void mainLoginPicksATypeOnceTheAgreementIsTicked() {
        // a device with an id (the OAID service answers from ANDROID_ID): quick play is offered
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // initOAId runs after ANDROID_ID is set, so the id it reads is this one.
        DeviceCodePresent.initOAId(activity);
        LoginPresent.showLoginDialog(activity);
        BaseDialog main = shown(MainLoginDialog.class);
        assertEquals(View.GONE, view(main, "iv_back").getVisibility()); // nothing saved to go back to

        click(main, "iv_select"); // untick the agreement
        // With the box unticked, quick play is refused with the agreement toast and nothing is
        // saved.
        click(loginType(main, "快速游戏"));
        assertEquals("请阅读并同意《服务协议》和《隐私策略》", ShadowToast.getTextOfLatestToast());
        assertNull(MMKVUtils.getUserInfoList());

        // Ticked again, each type opens its own dialog, and quick play logs in as a visitor.
        click(main, "iv_select");
        click(loginType(main, "账号登录"));
        shown(AccountLoginDialog.class);
        click(loginType(main, "手机号登录"));
        shown(PhoneLoginDialog.class);
        click(loginType(main, "快速游戏"));
        // Quick play's login is asynchronous, so the stored user info is polled.
        waitFor(() -> MMKVUtils.getUserInfo() != null);
        assertEquals("LOGIN_VISITOR", MMKVUtils.getUserInfo().type);
        idle();
        assertFalse(main.isShowing()); // the login dialogs close
        assertNull(find(AccountLoginDialog.class));
    }

    @Test
    public void registerFromTheAccountLogin() {
        // Shows the account dialog directly, without the picker.
        new AccountLoginDialog().show(activity);
        click(shown(AccountLoginDialog.class), "tv_register");
        BaseDialog register = shown(AccountRegisterDialog.class);
        // "r" followed by up to nine digits of nanoTime; for example, nanoTime 51234567891 gives
        // r234567891, so each run registers a new account.
        String account = "r" + System.nanoTime() % 1_000_000_000L;
        type(register, "et_account", account);
        type(register, "et_pw", "secret1");
        click(register, "tv_register");

        waitFor(() -> MMKVUtils.getUserInfo() != null);
        // The registered account becomes the logged-in user.
        assertEquals(account, MMKVUtils.getUserInfo().account);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        idle();
        assertFalse(register.isShowing());
    }

    @Test
    public void accountLoginWithAccountAndPassword() {
        // Registering and then logging out leaves an account the backend knows, with nobody logged
        // in.
        String account = TestSdk.registerAndLogin("secret1");
        LoginPresent.handleLogout();
        // Runs what the logout posted before the account dialog is shown.
        idle();

        new AccountLoginDialog().show(activity);
        BaseDialog login = shown(AccountLoginDialog.class);
        type(login, "et_account", account);
        type(login, "et_pw", "secret1");
        EditText pw = view(login, "et_pw");
        // The password is hidden by default: the field uses a password transformation until the
        // eye is clicked.
        assertTrue(pw.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(login, "iv_show"); // the eye shows the password
        assertFalse(pw.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Clears the toasts from the setup login, so the toast read below belongs to this login.
        ShadowToast.reset();
        click(login, "tv_login");

        waitFor(() -> MMKVUtils.getUserInfo() != null);
        assertEquals(account, MMKVUtils.getUserInfo().account);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        idle();
        assertFalse(login.isShowing());
    }

    @Test
    public void wrongPasswordIsToldAndTheDialogStays() {
        String account = TestSdk.registerAndLogin("secret1");
        LoginPresent.handleLogout();
        idle();

        new AccountLoginDialog().show(activity);
        BaseDialog login = shown(AccountLoginDialog.class);
        type(login, "et_account", account);
        type(login, "et_pw", "secret2");
        click(login, "tv_login");

        // Waits for the wrong-password toast that comes from the backend's answer.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the spinner is gone
        assertTrue(login.isShowing());
        // No user info is kept after the failed login.
        assertNull(MMKVUtils.getUserInfo());
    }

    @Test
    public void phoneCodeLoginWithTheCodeCountdown() {
        new PhoneLoginDialog().show(activity);
        BaseDialog phoneLogin = shown(PhoneLoginDialog.class);
        // 137 followed by eight zero-padded digits of nanoTime gives a new 11-digit number on each
        // run.
        String phone = "137" + String.format("%08d", System.nanoTime() % 100_000_000L);
        type(phoneLogin, "et_phone", phone);
        click(phoneLogin, "tv_send");

        // The backend holds a code for this phone once the request has arrived.
        waitFor(() -> server.captcha(phone) != null);
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        TextView send = view(phoneLogin, "tv_send");
        // The countdown starts at 60 s and drops by one each simulated second: 59s after 1 s, and
        // after 60 s in all the button is reset and enabled again.
        assertEquals("60s", send.getText().toString());
        assertFalse(send.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s", send.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("获取验证码", send.getText().toString()); // a new code may be asked for
        assertTrue(send.isEnabled());

        // Types the code the backend kept for this number.
        type(phoneLogin, "et_verify", server.captcha(phone));
        click(phoneLogin, "tv_login");

        waitFor(() -> MMKVUtils.getUserInfo() != null);
        assertEquals("LOGIN_PHONE", MMKVUtils.getUserInfo().type);
        // A phone login shows the phone number as the account.
        assertEquals(phone, MMKVUtils.getUserInfo().show_account);
        idle();
        assertFalse(phoneLogin.isShowing());
    }

    @Test
    public void savedAccountsQuickLoginAndDelete() {
        // Two accounts registered in turn both stay in the saved list.
        String first = TestSdk.registerAndLogin("secret1");
        String second = TestSdk.registerAndLogin("secret2");
        LoginPresent.handleLogout(); // offers the saved accounts, the last one first
        BaseDialog fast = shown(AccountFastLoginDialog.class);
        assertEquals(second, text(fast, "tv_account"));

        // iv_next unfolds the saved list, newest first.
        click(fast, "iv_next");
        RecyclerView list = view(fast, "recyclerView");
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(second, accountRow(list, 0));
        assertEquals(first, accountRow(list, 1));
        // Deleting row 0 removes the second account, which leaves one in the saved list.
        click(view(row(list, 0), "iv_delete"));
        assertEquals(1, MMKVUtils.getUserInfoList().size());
        assertEquals(first, accountRow(list, 0));
        assertEquals(View.GONE, view(row(list, 0), "iv_delete").getVisibility()); // the last one stays

        // Picking a row folds the list and puts its account in the field.
        click(row(list, 0));
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(first, text(fast, "tv_account"));
        // Earlier login toasts are cleared, so the check reads this login's toast.
        ShadowToast.reset();
        click(fast, "tv_login");

        waitFor(() -> MMKVUtils.getUserInfo() != null);
        assertEquals(first, MMKVUtils.getUserInfo().account);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedPhoneAndWeChatAccountsLogInAgain() {
        // A 135 prefix keeps this number apart from the numbers used in the other tests.
        String phone = "135" + String.format("%08d", System.nanoTime() % 100_000_000L);
        new PhoneLoginDialog().show(activity);
        BaseDialog phoneLogin = shown(PhoneLoginDialog.class);
        type(phoneLogin, "et_phone", phone);
        click(phoneLogin, "tv_send");
        waitFor(() -> server.captcha(phone) != null);
        type(phoneLogin, "et_verify", server.captcha(phone));
        click(phoneLogin, "tv_login");
        waitFor(() -> MMKVUtils.getUserInfo() != null);
        // Logs out, then logs in again from the saved phone account.
        loginAgainFromTheSavedAccount();

        LoginPresent.handleLogout();
        // tv_other_login leaves the saved account dialog for the main picker, where weChatLogin
        // picks WeChat.
        click(shown(AccountFastLoginDialog.class), "tv_other_login");
        weChatLogin("wxcode" + System.nanoTime());
        waitFor(() -> MMKVUtils.getUserInfo() != null);
        assertEquals("LOGIN_WEIXIN", MMKVUtils.getUserInfo().type);
        loginAgainFromTheSavedAccount();
    }

    @Test
    public void weChatUserBindsAPhoneAtTheFirstLogin() {
        // need_bind_phone 1 in the backend's WeChat settings asks for a phone bind, and the
        // finally block sets it back to 0 so later tests see the default.
        server.content().getJSONObject("weixin").put("need_bind_phone", 1);
        try {
            LoginPresent.showLoginDialog(activity);
            weChatLogin("wxcode" + System.nanoTime());
            // The bind dialog appears asynchronously after the WeChat answer.
            waitFor(() -> find(BindPhoneDialog.class) != null);
            BaseDialog bind = shown(BindPhoneDialog.class);
            assertEquals("首次微信登录，需要您绑定手机号", text(bind, "tv_hint"));
            String phone = "136" + String.format("%08d", System.nanoTime() % 100_000_000L);
            type(bind, "et_phone", phone);
            click(bind, "tv_send");
            waitFor(() -> server.captcha(phone) != null);
            type(bind, "et_verify", server.captcha(phone));
            click(bind, "tv_bind");

            waitFor(() -> MMKVUtils.getUserInfo() != null);
            // Once the phone is bound, the user info is kept with is_bind_mobile 1 and the bind
            // dialog is closed.
            assertEquals(1, MMKVUtils.getUserInfo().is_bind_mobile);
            assertFalse(bind.isShowing());
        } finally {
            server.content().getJSONObject("weixin").put("need_bind_phone", 0);
        }
    }

    @Test
    public void agreementAndServiceDialogs() {
        // this test's own game activity, whose started activities Robolectric records
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Shown on this activity so that the dial Intent can be read from it afterwards.
        LoginPresent.showLoginDialog(game);
        BaseDialog main = shown(MainLoginDialog.class);

        click(main, "tv_service_agreement");
        BaseDialog agreement = shown(AgreementDialog.class);
        assertEquals("服务协议", text(agreement, "tv_name"));
        // Each link loads its Constants URL into the agreement dialog's web view.
        assertEquals(Constants.AGREEMENT_URL, loadedUrl(agreement));
        // tv_agree closes the agreement dialog.
        click(agreement, "tv_agree");
        assertFalse(agreement.isShowing());
        click(main, "tv_privacy");
        agreement = shown(AgreementDialog.class);
        assertEquals("隐私策略", text(agreement, "tv_name"));
        assertEquals(Constants.PRIVACY_URL, loadedUrl(agreement));
        click(agreement, "tv_agree");

        click(main, "tv_service");
        BaseDialog service = shown(ServiceDialog.class);
        assertEquals("10000", text(service, "tv_qq_number"));
        assertEquals("standin_kefu", text(service, "tv_wx_number"));
        assertEquals("400-000-0000", text(service, "tv_phone_number"));
        // Clicking the number starts an ACTION_DIAL Intent with a tel: URI for that number.
        click(service, "tv_phone_number");
        Intent dial = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
        // iv_back closes the service dialog.
        click(service, "iv_back");
        assertFalse(service.isShowing());
    }

    /** Each mistake is told with a toast, the dialog stays open and no request goes out. */
    @Test
    public void mistakesAnsweredWithoutARequest() {
        // Logs in first; the real-name dialog is then opened through AwSDK.
        TestSdk.registerAndLogin("secret1");
        AwSDK.getInstance().showAuthNameDialog();
        waitFor(() -> find(AuthNameDialog.class) != null);
        BaseDialog auth = shown(AuthNameDialog.class);
        assertRefused(auth, "tv_certification", "请填写身份证和真实姓名");
        // A valid ID number from RealNameDialogsTest alone still lacks the name.
        type(auth, "et_idcard", RealNameDialogsTest.ADULT_ID);
        assertRefused(auth, "tv_certification", "请填写真实姓名");
        type(auth, "et_name", "张三");
        type(auth, "et_idcard", "110105199001011233"); // wrong check digit
        assertRefused(auth, "tv_certification", null);

        new AccountLoginDialog().show(activity);
        BaseDialog login = shown(AccountLoginDialog.class);
        assertRefused(login, "tv_login", "请输入账号");
        type(login, "et_account", "someone");
        assertRefused(login, "tv_login", "请输入密码");
        // Five characters, one below the minimum of six.
        type(login, "et_pw", "12345");
        assertRefused(login, "tv_login", "密码长度为6-20位");

        new AccountRegisterDialog().show(activity);
        BaseDialog register = shown(AccountRegisterDialog.class);
        // Three characters, one below the minimum of four.
        type(register, "et_account", "abc");
        type(register, "et_pw", "secret1");
        assertRefused(register, "tv_register", "账号长度至少4位");

        new PhoneLoginDialog().show(activity);
        BaseDialog phone = shown(PhoneLoginDialog.class);
        assertRefused(phone, "tv_send", "请输入手机号");
        // A ten-digit number starting with 2 is refused both for sending a code and for logging
        // in.
        type(phone, "et_phone", "2391234567");
        assertRefused(phone, "tv_send", "请输入正确的手机号");
        assertRefused(phone, "tv_login", "请输入正确的手机号");
        type(phone, "et_phone", "13912345678");
        assertRefused(phone, "tv_login", "请输入验证码");
        // After bt_pd_login, the same login button asks for a password instead of a code.
        click(phone, "bt_pd_login");
        assertRefused(phone, "tv_login", "请输入密码");
    }

    /** WeChat login from the login dialog, with WeChat's app on the device answering for this user. */
    private static void weChatLogin(String weChatUser) {
        // WeChat is installed before its login type is clicked, so it is present when the type is
        // picked.
        Screen.installWeChat();
        click(loginType(shown(MainLoginDialog.class), "微信登录"));
        waitFor(() -> !Constants.WX_APP_ID.isEmpty()); // asked for at the first WeChat login
        // WeChat answers for this user only after the app id has been fetched.
        Screen.weChatAnswers(weChatUser);
    }

    /** Logged out, the account just logged in is offered and logs in again from 进入游戏. */
    private static void loginAgainFromTheSavedAccount() {
        // The account is read before the logout, and the later check compares against it.
        String account = MMKVUtils.getUserInfo().account;
        LoginPresent.handleLogout();
        click(shown(AccountFastLoginDialog.class), "tv_login");
        waitFor(() -> MMKVUtils.getUserInfo() != null);
        assertEquals(account, MMKVUtils.getUserInfo().account);
    }

    /** The row of the login type picker with this name. */
    private static View loginType(BaseDialog main, String name) {
        // The picker is a RecyclerView, whose rows exist only after layout.
        RecyclerView types = view(main, "recyclerView");
        layout(types);
        for (int i = 0; i < types.getChildCount(); i++) {
            View row = types.getChildAt(i);
            // Matches on the shown name and returns the rl_item view, which takes the click.
            if (name.equals(text(row, "tv_login_type_name"))) return view(row, "rl_item");
        }
        // Fails with the type's name when no row shows it.
        throw new AssertionError(name + " not offered");
    }

    private static View row(RecyclerView list, int position) {
        layout(list);
        // The child index is taken as the position, which holds while the list starts unscrolled.
        return list.getChildAt(position);
    }

    private static String accountRow(RecyclerView list, int position) {
        return text(row(list, position), "tv_account");
    }

    /**
     * Measures the whole window at most 1080 by 1920 and lays it out, so that RecyclerViews create
     * their row views.
     */
    private static void layout(View v) {
        View root = v.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
    }

    private static String loadedUrl(BaseDialog agreement) {
        ViewGroup x5 = view(agreement, "webView");
        // The web view is child 0 of the dialog's webView container; its last loaded URL is
        // returned.
        return shadowOf((android.webkit.WebView) x5.getChildAt(0)).getLastLoadedUrl();
    }
}
