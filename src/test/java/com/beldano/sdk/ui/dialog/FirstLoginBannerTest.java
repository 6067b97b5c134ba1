package com.beldano.sdk.ui.dialog;

import static com.beldano.sdk.ui.dialog.Screen.click;
import static com.beldano.sdk.ui.dialog.Screen.find;
import static com.beldano.sdk.ui.dialog.Screen.idle;
import static com.beldano.sdk.ui.dialog.Screen.shown;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.beldano.sdk.TestBackend;
import com.beldano.sdk.TestSdk;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.ui.present.LoginPresent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The banner that the config's float_ball.is_show_banner asks for, shown by the first login of a new
 * install: in a class of its own, as a new install.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstLoginBannerTest {

    @Test
    public void bannerAtTheFirstLoginOpensTheRealNamePage() throws Exception {
        TestBackend.get().content().getJSONObject("config").getJSONObject("float_ball").put("is_show_banner", 1);
        Screen.start();

        TestSdk.registerAndLogin("secret1"); // a new user, not yet through the real-name check
        click(shown(BannerDialog.class), "iv_banner");

        assertNull(find(BannerDialog.class));
        String loaded = shadowOf((WebView) FloatBallHelper.get().webView.getChildAt(0)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(FloatBallHelper.NAME_AUTH_FLOAT_URL + "&token="));

        LoginPresent.handleLogout();
        idle();
        TestSdk.registerAndLogin("secret2");
        assertNull(find(BannerDialog.class)); // once an install
    }
}
