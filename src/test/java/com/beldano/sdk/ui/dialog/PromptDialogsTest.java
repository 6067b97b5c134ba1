package com.beldano.sdk.ui.dialog;

import static com.beldano.sdk.TestSdk.waitFor;
import static com.beldano.sdk.ui.dialog.Screen.click;
import static com.beldano.sdk.ui.dialog.Screen.find;
import static com.beldano.sdk.ui.dialog.Screen.idle;
import static com.beldano.sdk.ui.dialog.Screen.shown;
import static com.beldano.sdk.ui.dialog.Screen.text;
import static com.beldano.sdk.ui.dialog.Screen.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.TestSdk;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.net.Api;
import com.beldano.sdk.receiver.AWActivityLifecycleCallbacks;
import com.beldano.sdk.ui.present.SingleGamePresent;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.PermissionsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Date;

import server.BackendServer;

/**
 * The dialogs the SDK puts up by itself around a logged-in player, against the backend stand-in:
 * version update and its retry, the notice then the ranking banner, the banner's close, the config retry
 * and the network hint.
 */
@RunWith(RobolectricTestRunner.class)
public class PromptDialogsTest {
    private BackendServer server;
    private Activity activity;
    private FloatBallHelper floatBall;

    @Before
    public void setUp() throws Exception {
        activity = Screen.start();
        server = TestSdk.start();
        floatBall = FloatBallHelper.get();
        // the page an earlier test opened stays with that test's window manager: build a new one
        floatBall.webDialog = null;
        floatBall.webView = null;
        floatBall.dialogLayout = null;
    }

    @Test
    public void updateOfferedAndDownloaded() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // granted when the SDK asked at its start
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionsUtil.PERMISSIONS_ALL);
        VersionUpdateDialog.IS_EXE = false; // the first login of the process checks for an update
        TestSdk.registerAndLogin("secret1");
        waitFor(() -> find(VersionUpdateDialog.class) != null);
        BaseDialog update = shown(VersionUpdateDialog.class);
        assertEquals("发现新版本：v1.1", text(update, "tv_title"));
        assertEquals("1. 新增活动\n2. 修复已知问题", text(update, "tv_msg"));
        assertEquals(View.VISIBLE, view(update, "tv_cancel").getVisibility());
        assertEquals("立即更新", text(update, "tv_update"));

        ClickUtils.lastClickTime = 0;
        view(update, "tv_update").performClick();
        assertEquals(View.VISIBLE, view(update, "layout_percent").getVisibility()); // as it starts
        assertEquals(View.GONE, view(update, "layout_button").getVisibility());
        waitFor(() -> "去安装".equals(text(update, "tv_update")));
        assertEquals(View.VISIBLE, view(update, "layout_button").getVisibility());
        // the install itself goes on as DownloadManagerTest follows it
        assertEquals("需要打开安装未知来源应用权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateOfferedAgainOnceItsReminderIntervalHasPassed() {
        server.content().getJSONObject("version").put("notice_mode", 1); // remind once a day
        MMKVUtils.resetShowVersionDialogTime(System.currentTimeMillis() / 1000 - 2 * 24 * 3600);
        try {
            VersionUpdateDialog.IS_EXE = false;
            TestSdk.registerAndLogin("secret1");
            waitFor(() -> find(VersionUpdateDialog.class) != null);
        } finally {
            server.content().getJSONObject("version").put("notice_mode", 0);
        }
        click(shown(VersionUpdateDialog.class), "tv_cancel");
    }

    @Test
    public void failedUpdateCheckRetried() throws Exception {
        String goHost = Api.API_BASE_URL_GO;
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Api.API_BASE_URL_GO = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        Api.apiServiceGo = null;
        try {
            VersionUpdateDialog.IS_EXE = false;
            TestSdk.registerAndLogin("secret1");
            waitFor(() -> find(RegainVersionCheckDialog.class) != null);
        } finally {
            Api.API_BASE_URL_GO = goHost;
            Api.apiServiceGo = null;
        }
        NoticeDialog.SDK_IS_READY = false; // the SDK gets ready once the update question is settled
        click(shown(RegainVersionCheckDialog.class), "tv_regain");
        waitFor(() -> find(VersionUpdateDialog.class) != null);
        assertNull(find(RegainVersionCheckDialog.class));

        click(shown(VersionUpdateDialog.class), "tv_cancel");
        assertNull(find(VersionUpdateDialog.class));
        assertTrue(NoticeDialog.SDK_IS_READY); // on to the notice
    }

    @Test
    public void noticeThenRankingBannerOpensItsPage() {
        NoticeDialog.SDK_IS_READY = false; // as in a new process
        NoticeDialog.IS_EXE = false;
        RankingDialog.IS_EXE = false;
        Constants.IS_ENTER_GAME_MAIN = false;
        MMKVUtils.setLastCheckedTime(0);
        TestSdk.registerAndLogin("secret1"); // the update check is done: the SDK is ready
        idle();
        assertNull(find(NoticeDialog.class)); // the game has not entered its main screen

        AwSDK.getInstance().enterGameMain();
        waitFor(() -> find(NoticeDialog.class) != null);
        BaseDialog notice = shown(NoticeDialog.class);
        assertEquals("公告", text(notice, "tv_title"));
        assertEquals("欢迎来到游戏！本服务器为本地测试服。", text(notice, "tv_msg"));
        assertEquals("知道了", text(notice, "tv_exit"));
        click(notice, "iv_select"); // 今日不再提示
        click(notice, "tv_exit");
        assertFalse(notice.isShowing());
        assertTrue(NoticeDialog.isToday(new Date(MMKVUtils.getLastCheckedTime())));

        waitFor(() -> find(RankingDialog.class) != null);
        click(shown(RankingDialog.class), "iv_rank");
        assertNull(find(RankingDialog.class));
        assertPageOpened(server.baseUrl() + "files/rank.html");
    }

    @Test
    public void bannerShrinksIntoTheBall() {
        TestSdk.registerAndLogin("secret1"); // the ball is up: the banner shrinks into it
        new BannerDialog().show(false);
        BaseDialog banner = shown(BannerDialog.class);
        click(banner, "iv_close");
        assertEquals(View.GONE, view(banner, "iv_close").getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(banner.isShowing());
        assertFalse(BannerDialog.isShowing);
    }

    @Test
    public void configRetriedUntilItComes() {
        TestSdk.registerAndLogin("secret1");
        Constants.PAY_TYPE_LIST = null; // as a config with no pay type left it
        ClickUtils.lastClickTime = 0;
        AwSDK.getInstance().pay(new PayData());
        BaseDialog regain = shown(RegainSdkConfigDialog.class);
        int overGame = AwSDK.parentLayout.getChildCount(); // the game, the float ball, the roll bar

        click(regain, "tv_regain");
        waitFor(() -> !regain.isShowing());
        assertEquals(2, Constants.PAY_TYPE_LIST.size());
        assertEquals(overGame, AwSDK.parentLayout.getChildCount()); // not put up a second time
    }

    @Test
    public void networkHintWhileOfflineUntilTheNetworkIsBack() {
        TestSdk.registerAndLogin("secret1"); // its first login in the process starts the watch
        AWActivityLifecycleCallbacks.isFront = true; // the game is in front
        int limit = SingleGamePresent.noNetworkLimitTime;
        ConnectivityManager network = (ConnectivityManager) AwSDK.mApplication.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        SingleGamePresent.noNetworkLimitTime = 2; // seconds, as the config may set it
        try {
            shadowOf(network).setActiveNetworkInfo(null);
            waitFor(() -> find(NetworkHintDialog.class) != null);
            BaseDialog hint = shown(NetworkHintDialog.class);
            click(hint, "tv_regain");
            assertEquals("网络异常，请切换网络重试", ShadowToast.getTextOfLatestToast());
            assertTrue(hint.isShowing());

            shadowOf(network).setActiveNetworkInfo(online);
            waitFor(() -> !hint.isShowing());
        } finally {
            SingleGamePresent.noNetworkLimitTime = limit;
            shadowOf(network).setActiveNetworkInfo(online);
        }
    }

    private void assertPageOpened(String url) {
        assertTrue(floatBall.webDialog.isShowing());
        String loaded = shadowOf((WebView) floatBall.webView.getChildAt(0)).getLastLoadedUrl();
        assertNotNull(loaded);
        assertTrue(loaded, loaded.startsWith(url + (url.contains("?") ? "&" : "?") + "token=" + MMKVUtils.getToken()));
    }
}
