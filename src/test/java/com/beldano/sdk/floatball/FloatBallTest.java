package com.beldano.sdk.floatball;

import static com.beldano.sdk.TestSdk.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.TestSdk;
import com.beldano.sdk.floatball.floatballview.RollMsgView;
import com.beldano.sdk.ui.dialog.VersionUpdateDialog;
import com.beldano.sdk.ui.present.H5JsPresent;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * What a logged-in player sees over the game: the float ball that opens the account centre page,
 * and the roll message bar, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
    private FloatBallHelper helper;

    @Before
    public void setUp() throws Exception {
        TestSdk.start();
        VersionUpdateDialog.IS_EXE = true; // the update offer is another test's
        helper = FloatBallHelper.get();
        // the page an earlier test opened stays with that test's window manager: build a new one
        helper.webDialog = null;
        helper.webView = null;
        helper.dialogLayout = null;
        TestSdk.registerAndLogin("secret1");
        idle();
    }

    @Test
    public void ballShownAfterLoginOpensTheAccountCentre() {
        View ball = ballView();
        assertEquals(View.VISIBLE, ball.getVisibility());

        tap(ball);

        assertTrue(helper.webDialog.isShowing());
        assertEquals(FloatBallHelper.FLOAT_URL + "?token=" + MMKVUtils.getToken() + "&gravity=bottom&standard=1&version_name=2.5.1",
                shadowOf((WebView) helper.webView.getChildAt(0)).getLastLoadedUrl());
        assertEquals(View.GONE, ball.getVisibility());

        // a tap beside the page closes it and brings the ball back
        helper.webDialog.findViewById(ResourceUtil.getId(AwSDK.mActivity, "float_layout")).performClick();
        idle();
        assertFalse(helper.webDialog.isShowing());
        assertEquals(View.VISIBLE, ball.getVisibility());
    }

    @Test
    public void rollBarRollsAndOpensTheAccountCentre() {
        // the page asks for the messages, as it does when the bar was closed before
        new H5JsPresent(AwSDK.mActivity).queryRollMsg();
        View bar = rollBar();
        waitFor(() -> "yk100001兑换了6元的红包".equals(rolled(bar)));
        assertEquals(View.VISIBLE, bar.getVisibility());
        waitFor(() -> "sj100002领取了30元的红包".equals(rolled(bar)));

        bar.performClick();
        idle();
        assertTrue(helper.webDialog.isShowing());
        String url = shadowOf((WebView) helper.webView.getChildAt(0)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(FloatBallHelper.FLOAT_URL + "?token="));

        bar.findViewById(ResourceUtil.getId(AwSDK.mActivity, "iv_close")).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        helper.closeAllFloat();
        helper.showFloatBall();
        assertEquals(View.GONE, bar.getVisibility()); // closed by the player, it stays closed
    }

    @Test
    public void ballTappedAfterTheSdkFinishedItOpensANewPage() {
        tap(ballView());
        WebView finished = (WebView) helper.webView.getChildAt(0);
        helper.finishFloatBall(); // as AwSDK.onDestroy does
        idle();

        tap(ballView());
        WebView page = (WebView) helper.webView.getChildAt(0);
        assertTrue(helper.webDialog.isShowing());
        assertNotSame(finished, page);
        assertFalse(shadowOf(page).wasDestroyCalled());
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(FloatBallHelper.FLOAT_URL + "?token="));
    }

    @Test
    public void barOfAnotherActivityRollsUntilThatActivityIsDestroyed() throws Exception {
        new H5JsPresent(AwSDK.mActivity).queryRollMsg();
        waitFor(() -> !rolled(rollBar()).isEmpty()); // the game's bar rolls
        ViewGroup gameScreen = AwSDK.parentLayout;
        ActivityController<Activity> other = Robolectric.buildActivity(Activity.class).setup();
        AwSDK.parentLayout = (ViewGroup) other.get().getWindow().getDecorView();
        try {
            new RollMsgView(other.get()).show(true);
            View bar = rollBar();
            waitFor(() -> !rolled(bar).isEmpty());

            other.pause().stop().destroy();
            Thread.sleep(100);
            idle(); // what was on its way is in
            TextSwitcher switcher = bar.findViewById(ResourceUtil.getId(AwSDK.mActivity, "tv_msg"));
            ((TextView) switcher.getNextView()).setText("");
            long end = System.currentTimeMillis() + 5000; // two turns of the roll
            while (System.currentTimeMillis() < end) {
                Thread.sleep(50);
                assertEquals("", rolled(bar));
            }
        } finally {
            AwSDK.parentLayout = gameScreen;
        }
    }

    private static void tap(View ball) {
        long t = System.currentTimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The ball's view, added over the game's screen. */
    private View ballView() {
        ViewGroup screen = AwSDK.parentLayout;
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i).getLayoutParams() == helper.getLayoutParams()) return screen.getChildAt(i);
        }
        throw new AssertionError("no float ball");
    }

    static View rollBar() {
        ViewGroup screen = AwSDK.parentLayout;
        int id = ResourceUtil.getId(AwSDK.mActivity, "tv_msg");
        View bar = null;
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i).findViewById(id) instanceof TextSwitcher) bar = screen.getChildAt(i);
        }
        assertNotNull("no roll bar", bar);
        return bar;
    }

    /** The text last put on the bar. */
    static String rolled(View bar) {
        idle();
        TextSwitcher switcher = bar.findViewById(ResourceUtil.getId(AwSDK.mActivity, "tv_msg"));
        // Robolectric's ViewAnimator shadow keeps its own shown index, so setText always fills the real "next" child
        return ((TextView) switcher.getNextView()).getText().toString();
    }
}
