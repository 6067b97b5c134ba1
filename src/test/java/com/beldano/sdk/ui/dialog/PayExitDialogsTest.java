/*
 * Drives the SDK's pay and exit entry points, as a game calls them, for a freshly registered and
 * logged-in account, then checks the dialogs that come up and what the game's listeners receive.
 * setUp makes Alipay the one installed pay app and puts a RecordingPayListener in place before
 * each test. Each test then calls pay() or exit() and asserts on the listener's answer string, the
 * dialogs shown and the latest toast. pay() and order() are the shared helpers: order() builds a
 * new order each time, and pay() sends it and returns the pay dialog.
 */
package com.beldano.sdk.ui.dialog;

import static com.beldano.sdk.TestSdk.waitFor;
import static com.beldano.sdk.ui.dialog.Screen.assertRefused;
import static com.beldano.sdk.ui.dialog.Screen.click;
import static com.beldano.sdk.ui.dialog.Screen.find;
import static com.beldano.sdk.ui.dialog.Screen.idle;
import static com.beldano.sdk.ui.dialog.Screen.shown;
import static com.beldano.sdk.ui.dialog.Screen.type;
import static com.beldano.sdk.ui.dialog.Screen.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.TestSdk;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.callback.ExitListener;
import com.beldano.sdk.callback.RecordingPayListener;
import com.beldano.sdk.ui.DialogManage;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.util.ClickUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Pay and exit as the game calls them (AwSDK.pay, AwSDK.exit), for a new user, against the backend
 * stand-in. Only Alipay is installed; the Alipay stand-in answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PayExitDialogsTest {
    /**
     * The account registerAndLogin returns; order() puts it into site_uid, so each order belongs
     * to the logged-in user.
     */
    private String account;
    /**
     * Collects pay results as one string in answer, for example "cancel cp-123" after a close,
     * which the tests compare whole.
     */
    private RecordingPayListener listener;

    @Before
    public void setUp() throws Exception {
        Screen.start();
        account = TestSdk.registerAndLogin("secret1");
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // on the package manager the SDK asks: its application's, perhaps an earlier test's
        ShadowPackageManager packages = shadowOf(AwSDK.mApplication.getPackageManager());
        // Alipay is added and WeChat removed, which is why the WeChat button is shown but refuses
        // to place an order.
        packages.installPackage(alipay);
        packages.removePackage("com.tencent.mm");
        listener = new RecordingPayListener();
        AwSDK.getInstance().setPayListener(listener);
    }

    private BaseDialog pay(PayData order) {
        // Every SDK call in these tests is preceded by zeroing lastClickTime, so a click from an
        // earlier step cannot count as a recent one.
        ClickUtils.lastClickTime = 0;
        AwSDK.getInstance().pay(order);
        return shown(PayDialog.class);
    }

    private PayData order() {
        PayData order = new PayData();
        // nanoTime keeps each order number distinct across tests, and the expected answer strings
        // repeat it.
        order.orderNum = "cp-" + System.nanoTime();
        order.amount = "6";
        order.amount_unit = "CNY";
        order.goodsId = "gem6";
        order.goodsName = "60钻石";
        order.site_uid = account;
        order.ext = "";
        order.notify_url = "";
        return order;
    }

    @Test
    public void paidWithTheInstalledAppAfterTheRealNameCheckThenQueried() {
        PayData order = order();
        BaseDialog pay = pay(order);
        assertEquals(View.VISIBLE, view(pay, "bt_wx").getVisibility());
        assertEquals(View.VISIBLE, view(pay, "bt_alipay").getVisibility());
        assertRefused(pay, "bt_wx", null); // WeChat is not installed: no order

        click(pay, "bt_alipay");
        // a new user pays only once verified: the real-name dialog comes up, and the order is sent again after it
        waitFor(() -> find(AuthNameDialog.class) != null);
        BaseDialog auth = shown(AuthNameDialog.class);
        type(auth, "et_name", "张三");
        type(auth, "et_idcard", RealNameDialogsTest.ADULT_ID);
        click(auth, "tv_certification");

        // The pay result arrives asynchronously after verification, so the test waits for the
        // listener instead of idling once.
        waitFor(() -> listener.answer != null);
        assertEquals("fail " + order.orderNum + " " + order.getPayOrderNum() + " PAY_ALIPAY 用户中途取消", listener.answer);
        idle();
        assertFalse(pay.isShowing());

        // Running the main looper 3 seconds ahead lets the delayed task that puts up the query
        // dialog fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        BaseDialog query = shown(QueryPayIndentDialog.class);
        // Clearing toasts makes the wait below match only the toast produced by this confirm.
        ShadowToast.reset();
        click(query, "tv_confirm");
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())); // the stand-in's orders stay unpaid
        assertFalse(query.isShowing());
    }

    @Test
    public void closingThePayDialogCancels() {
        PayData order = order();
        BaseDialog pay = pay(order);
        click(pay, "iv_close");
        // A close answers "cancel" with the order number at once, with no waiting, and does not
        // include a pay order number.
        assertEquals("cancel " + order.orderNum, listener.answer);
        assertFalse(pay.isShowing());
    }

    @Test
    public void payWhileLoggedOutAsksForALogin() {
        LoginPresent.handleLogout();
        idle();
        // After logout every dialog is dismissed, so the asserts only see what pay() itself puts
        // up.
        DialogManage.dismissAllDialog();
        ClickUtils.lastClickTime = 0;
        AwSDK.getInstance().pay(order());
        idle();

        // While logged out, pay opens no pay dialog; it shows a "未登录" toast and the fast-login
        // dialog instead.
        assertNull(find(PayDialog.class));
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
        shown(AccountFastLoginDialog.class);
    }

    @Test
    public void exitDialogCancelTellsTheGame() {
        // A one-element array lets the anonymous listener record which callback fired.
        String[] answer = new String[1];
        ClickUtils.lastClickTime = 0;
        AwSDK.getInstance().exit(AwSDK.mActivity, new ExitListener() {
            @Override
            public void onCancel() {
                answer[0] = "cancel";
            }

            @Override
            public void onSuccess() {
                answer[0] = "success";
            }
        });
        BaseDialog exit = shown(ExitGameDialog.class);
        // Cancel calls onCancel, closes the dialog and leaves no ExitGameDialog to find.
        click(exit, "tv_cancel");
        assertEquals("cancel", answer[0]);
        assertFalse(exit.isShowing());
        assertNull(find(ExitGameDialog.class));
    }
}
