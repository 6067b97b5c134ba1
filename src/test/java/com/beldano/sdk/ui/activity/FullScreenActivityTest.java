/*
 * Opens FullScreenActivity the way the SDK starts it, then checks its skip countdown, the skip
 * button and an image tap. setUp builds a plain Activity and calls startFullScreenActivity with a
 * RankingBean whose image and jump URLs point at the BackendServer. It then takes the Intent that
 * Robolectric recorded as the next started activity and builds the page from it. FloatBallHelper's
 * shared web fields are cleared first, and time is moved by idling the main looper for set
 * durations.
 */
package com.beldano.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.beldano.sdk.TestSdk;
import com.beldano.sdk.bean.RankingBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import server.BackendServer;

/**
 * The full-screen image page: its skip countdown closes it, "跳过" closes it at once, and a tap on
 * the image closes it and opens the web page it stands for.
 */
@RunWith(RobolectricTestRunner.class)
public class FullScreenActivityTest {
    private BackendServer server;
    /**
     * The page under test, built from the recorded Intent.
     */
    private FullScreenActivity page;
    /**
     * The skip label, which also shows the countdown.
     */
    private TextView skip;

    @Before
    public void setUp() throws Exception {
        server = TestSdk.start();
        // the page an earlier test opened stays with that test's window manager: build a new one
        FloatBallHelper.get().webDialog = null;
        FloatBallHelper.get().webView = null;
        FloatBallHelper.get().dialogLayout = null;
        RankingBean.DataBean bean = new RankingBean.DataBean();
        bean.img_normal = server.baseUrl() + "files/rank.png";
        bean.jump_url = server.baseUrl() + "files/rank.html";
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        FullScreenActivity.startFullScreenActivity(game, bean);
        Intent intent = shadowOf(game).getNextStartedActivity();
        // Confirms that the Intent targets FullScreenActivity before building it, so a wrong
        // target fails here.
        assertEquals(FullScreenActivity.class.getName(), intent.getComponent().getClassName());
        page = Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();
        skip = page.findViewById(ResourceUtil.getId(page, "tv_skip"));
    }

    @Test
    public void countdownClosesThePage() {
        // Starts at 5 and drops by one each second: 5 after setup, 4 after 1 s.
        assertEquals("跳过 5", skip.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("跳过 4", skip.getText().toString());
        assertFalse(page.isFinishing());

        // 1 s plus 4.5 s makes 5.5 s, past the 5 s countdown, so the page is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        assertTrue(page.isFinishing());
    }

    @Test
    public void skipClosesThePageAtOnce() {
        // The click finishes the page at once, with no clock advance.
        skip.performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void imageTapOpensItsPage() {
        page.findViewById(ResourceUtil.getId(page, "iv_splash")).performClick();
        // Runs the work the click posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(page.isFinishing());
        FloatBallHelper floatBall = FloatBallHelper.get();
        assertTrue(floatBall.webDialog.isShowing());
        // The web view is child 0 of the helper's container; its last loaded URL is the jump URL
        // with a token query appended.
        String url = shadowOf((WebView) floatBall.webView.getChildAt(0)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + "files/rank.html?token="));
    }
}
