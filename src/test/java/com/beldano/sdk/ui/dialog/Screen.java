package com.beldano.sdk.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.TestSdk;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.ui.DialogManage;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.wxapi.AwSdkWXEntryActivity;
import com.beldano.sdk.wxapi.AwSdkWXPayEntryActivityTest;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/**
 * For the login, real-name and pay dialog tests: what a person sees and does on the SDK's dialogs,
 * found as the SDK finds them (DialogManage, ids by name).
 */
final class Screen {
    private Screen() {
    }

    /** The SDK started (once a process) and ready, with no dialog up; answers its activity. */
    static Activity start() throws IOException {
        try {
            TestSdk.start();
        } catch (AssertionError slowFirstStart) {
            // a cold JVM on a busy machine may take longer than one wait for the config to come in;
            // its reply is still queued on the main looper, so wait once more
            TestSdk.start();
        }
        // the update check runs at the first login of the process; here it has run, so a login
        // brings up no update offer that holds back the real-name dialog
        VersionUpdateDialog.IS_EXE = true;
        DialogManage.dismissAllDialog();
        idle();
        ShadowToast.reset();
        return AwSDK.mActivity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The showing dialog of this class, or null. */
    static BaseDialog find(Class<?> dialogClass) {
        idle();
        for (BaseDialog d : DialogManage.getAllDialog()) {
            if (d.className.equals(dialogClass.getName()) && d.isShowing()) return d;
        }
        return null;
    }

    static BaseDialog shown(Class<?> dialogClass) {
        BaseDialog dialog = find(dialogClass);
        assertNotNull(dialogClass.getSimpleName() + " not shown", dialog);
        return dialog;
    }

    static <V extends View> V view(Dialog dialog, String id) {
        V v = dialog.findViewById(ResourceUtil.getId(AwSDK.mActivity, id));
        assertNotNull(id, v);
        return v;
    }

    static <V extends View> V view(View parent, String id) {
        V v = parent.findViewById(ResourceUtil.getId(AwSDK.mActivity, id));
        assertNotNull(id, v);
        return v;
    }

    static String text(Dialog dialog, String id) {
        return Screen.<TextView>view(dialog, id).getText().toString();
    }

    static String text(View parent, String id) {
        return Screen.<TextView>view(parent, id).getText().toString();
    }

    static void type(Dialog dialog, String id, String text) {
        Screen.<TextView>view(dialog, id).setText(text);
    }

    /** A tap, a while after the last one (the SDK drops taps that come too fast). */
    static void click(View v) {
        ClickUtils.lastClickTime = 0;
        assertTrue(v.performClick());
        idle();
    }

    static void click(Dialog dialog, String id) {
        click(view(dialog, id));
    }

    /** WeChat's app, on the package manager the SDK asks. */
    static void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature("00")}; // not WeChat's: the SDK's check of it fails
        shadowOf(AwSDK.mApplication.getPackageManager()).installPackage(weChat);
    }

    /** WeChat's app grants the SDK's sign-in request: it opens the SDK's entry with this user's code. */
    static void weChatAnswers(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        Robolectric.buildActivity(AwSdkWXEntryActivity.class, AwSdkWXPayEntryActivityTest.fromWeChat(resp)).create();
        idle();
    }

    /** The tap is answered with this toast (if one is given) and no request: a request shows the spinner at once. */
    static void assertRefused(Dialog dialog, String button, String toast) {
        Dialog before = ShadowDialog.getLatestDialog();
        ShadowToast.reset();
        click(dialog, button);
        assertSame(before, ShadowDialog.getLatestDialog());
        if (toast != null) {
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
        assertTrue(dialog.isShowing());
    }
}
