/*
 * Sends the game's requests through the SDK in a fresh process per test. Covered are the id and
 * real-name answers before and after their data arrives, the login opened from the game, a later
 * activity taking over after the first is destroyed, and the three WeChat shares. startOnline
 * grants every permission, broadcasts the network state and waits for the SDK's config. waitFor
 * pumps the main looper between checks. WeChat is replaced by a shadow that records the app ids it
 * is created with and the requests sent to it.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.Constants;
import com.beldano.sdk.TestBackend;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.receiver.AWActivityLifecycleCallbacks;
import com.beldano.sdk.receiver.NetworkReceiver;
import com.beldano.sdk.ui.dialog.MainLoginDialog;
import com.beldano.sdk.ui.dialog.SplashDialog;
import com.beldano.sdk.util.PermissionsUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import eldetia.game.browser.ExportJavaFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/**
 * The game's asks that go through the SDK, each from a cold start (a process of its own): the SDK
 * and JSBridge keep their state in statics and initialise once per process.
 */
@RunWith(NewProcess.PerTest.class)
public class ColdStartTest {

    /** Stands for the WeChat app: takes the requests WeChat's API would send it. */
    @Implements(WXAPIFactory.class)
    public static class ShadowWXAPIFactory {
        /**
         * One entry per createWXAPI call, in call order; nothing here clears it.
         */
        static final List<String> appIds = new ArrayList<>();
        static final List<BaseReq> sent = new ArrayList<>();

        @Implementation
        protected static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
            appIds.add(appId);
            // The proxy records each sendReq argument. Every boolean method answers true, every
            // int method 0 and the rest null, so checks such as whether WeChat is installed pass.
            return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                    (proxy, method, args) -> {
                        if (method.getName().equals("sendReq")) sent.add((BaseReq) args[0]);
                        Class<?> type = method.getReturnType();
                        return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
                    });
        }
    }

    /**
     * Each pass moves the fake clock on by 100 ms and sleeps 20 ms in real time, so the backend's
     * answers on other threads can arrive. The test fails once 15 s have passed.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Starts online with the permissions granted, and waits until the SDK has its config. */
    private static MainActivity startOnline() throws Exception {
        TestBackend.get();
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity starts, so no permission request is left waiting.
        shadowOf(app).grantPermissions(PermissionsUtil.PERMISSIONS_ALL);
        // Android hands the network state to every new receiver of this sticky broadcast.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // setup runs the activity through create, start and resume, so its posted SDK init can
        // run.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> SplashDialog.SDK_IS_READY);
        return activity;
    }

    @Test
    public void uuidAndRealNameAreAnsweredOnceTheyArriveThenDirectly() throws Exception {
        TestBackend.get();
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // Only onCreate has run here; start and resume come later.
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).create();
        // The engine runs from onCreate, so the game asks before the SDK's posted init has the id.
        JSBridge.getUUID();
        JSBridge.getRealName();
        // Neither ask is answered while the id and real-name data are missing.
        assertTrue(ExportJavaFunction.calls.isEmpty());

        start.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Each notify is followed by an idle so the answers it posts reach the game before the
        // next step.
        AwSDKNotifier.notifyOAId();
        shadowOf(Looper.getMainLooper()).idle();
        AwSDKNotifier.notifyAuth(1, 2, 24, "2000-01-01");
        shadowOf(Looper.getMainLooper()).idle();
        JSBridge.getUUID();
        JSBridge.getRealName();

        // The two waiting asks are answered first, in the order they were made, then the two
        // direct ones: four calls in all.
        String uuid = "demo.JSBridge.getUUID(" + Constants.OAID + ")";
        String realName = "demo.JSBridge.getRealName({\"gender\":2,\"birthDate\":\"2000-01-01\"})";
        // Without this, an empty OAID would still satisfy the comparison below.
        assertFalse(Constants.OAID.isEmpty());
        assertEquals("[" + uuid + ", " + realName + ", " + uuid + ", " + realName + "]",
                ExportJavaFunction.calls.toString());
    }

    @Test
    public void startLoginFromTheGameOpensTheLogin() throws Exception {
        MainActivity activity = startOnline();
        JSBridge.startLogin();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog);

        BaseDialog login = (BaseDialog) ShadowDialog.getLatestDialog();
        assertEquals(MainLoginDialog.class.getName(), login.className);
        assertTrue(login.isShowing());
        // The dialog's context wraps the running activity, so the login is shown over the game's
        // own activity.
        assertSame(activity, ((ContextWrapper) login.getContext()).getBaseContext());
    }

    @Test
    public void theGamesNextActivityIsTakenUpOnceTheFirstIsDestroyed() throws Exception {
        TestBackend.get();
        // The first activity goes through its whole lifecycle, down to destroy, before the next
        // one starts.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        MainActivity next = startOnline();
        assertSame(next, AwSDK.mActivity);
        assertTrue(AWActivityLifecycleCallbacks.isFront); // the network hint waits for the game in front
        // The count must be exactly one: the receiver for the destroyed activity must not linger
        // next to the new one.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(receiver -> receiver.broadcastReceiver instanceof NetworkReceiver).count());

        JSBridge.startLogin();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog);
        assertSame(next, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    @Test
    @Config(shadows = ShadowWXAPIFactory.class, instrumentedPackages = "com.tencent.mm.opensdk.openapi")
    public void theThreeShareButtonsReachWeChatSharingWithTheBackendsAppId() throws Exception {
        MainActivity activity = startOnline();
        // Tapped in a row: each asks the backend for WeChat's app id before sharing.
        activity.shareText(null);
        activity.weChatSharePicture(null);
        activity.weChatShareUrl(null);
        // Waits for all three requests, since each share sends only after its own backend answer.
        waitFor(() -> ShadowWXAPIFactory.sent.size() == 3);

        assertFalse(Constants.WX_APP_ID.isEmpty());
        // All three WeChat APIs were created with the id the backend gave.
        assertEquals(3, ShadowWXAPIFactory.appIds.stream().filter(Constants.WX_APP_ID::equals).count());
        Map<String, SendMessageToWX.Req> byKind = new HashMap<>();
        for (BaseReq req : ShadowWXAPIFactory.sent) {
            // The transaction tells the kind of share: "text", "img" or "webpage". Each must go to
            // a chat session.
            byKind.put(req.transaction, (SendMessageToWX.Req) req);
            assertEquals(SendMessageToWX.Req.WXSceneSession, ((SendMessageToWX.Req) req).scene);
        }
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text share also puts its text on the clipboard, where it must match what WeChat
        // received.
        String text = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertFalse(text.isEmpty());
        assertEquals(text, ((WXTextObject) byKind.get("text").message.mediaObject).text);
        assertTrue(((WXImageObject) byKind.get("img").message.mediaObject).imageData.length > 0);
        assertTrue(byKind.get("img").message.thumbData.length > 0);
        SendMessageToWX.Req page = byKind.get("webpage");
        assertTrue(((WXWebpageObject) page.message.mediaObject).webpageUrl.startsWith("https://"));
        // The title and description must be real text, not an empty string or a URL standing in
        // for them.
        assertFalse(page.message.title.isEmpty() || page.message.title.startsWith("http"));
        assertFalse(page.message.description.isEmpty() || page.message.description.startsWith("http"));
    }
}
