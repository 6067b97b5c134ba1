/*
 * Robolectric tests of MainActivity from launch: an online start, an offline start answered
 * through the network dialog and the wireless settings screen, and the splash as the JSBridge
 * calls drive it. NewProcess gives this class a sandbox of its own, so the SDK state the activity
 * sets up stays apart from other test classes, while the tests here share that sandbox, including
 * the static mSplashDialog. Where the network matters, online is called before the activity is
 * built, because the check runs during setup.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aw.box.jm.R;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * MainActivity as Android starts it: the splash, the network check and the splash controls the game
 * drives. In a process of its own, since the activity starts the SDK.
 */
@RunWith(NewProcess.class)
public class MainActivityTest {

    /**
     * Makes the connectivity service report a connected Wi-Fi network, or no active network at all
     * (null) when connected is false.
     */
    private static void online(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
    }

    /**
     * Returns the first child of the content frame, which is where setContentView puts a view, or
     * null when nothing was set; the tests use it to tell whether the engine view was added.
     */
    private static View engineView(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildCount() == 0 ? null : content.getChildAt(0);
    }

    @Test
    public void startShowsTheEngineViewUnderTheSplash() {
        // No online call here, so this start takes the connectivity service's default state, which
        // the assertions below take as online.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(activity.isLoad);
        assertTrue(engineView(activity) != null);
        // mSplashDialog is static, so it is read from the class rather than the instance.
        assertTrue(MainActivity.mSplashDialog.isShowing());
    }

    @Test
    public void offlineStartAsksForTheWirelessSettingsAndTheReturnStartsTheEngine() {
        online(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The latest dialog shown in this sandbox, which here is the network dialog raised during
        // setup.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("连接失败，请检查网络或与开发商联系", shadowOf(dialog).getTitle().toString());
        assertEquals("是否对网络进行设置?", shadowOf(dialog).getMessage().toString());
        assertFalse(activity.isLoad);

        assertEquals("是", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted on the main looper before the started activity is looked
        // for.
        shadowOf(Looper.getMainLooper()).idle();
        // Keeps the intent so the result can be handed back to the activity below.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.intent.getAction());

        online(true);
        // The network is back before the return, and the code sent is RESULT_CANCELED, so the
        // engine start asserted next follows from the network state, not from an OK result.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isLoad);
        assertTrue(engineView(activity) != null);
    }

    @Test
    public void offlineStartClosesOnNoAndAReturnStillOfflineAsksAgain() {
        online(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();

        // Still offline on return, so a new dialog is expected.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // Compares identities: a new dialog must be showing, not the first one again.
        assertTrue(again != first && again.isShowing());
        assertEquals("否", again.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Closing on "否" leaves isLoad false, because the engine was never started.
        assertFalse(activity.isLoad);
    }

    @Test
    public void splashFollowsTheGamesLoadingCallsUntilHidden() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        SplashDialog splash = MainActivity.mSplashDialog;
        TextView percent = splash.findViewById(R.id.splash_percent);
        TextView tips = splash.findViewById(R.id.splash_tips);

        // 42.9 must show as "42%": the fraction is dropped, not rounded up to 43.
        JSBridge.loading(42.9);
        // Two tips: the first shows at once, and the idleFor steps below show them turning every
        // three seconds and wrapping back to the first.
        JSBridge.setTips(new JSONArray("[\"第一条\",\"第二条\"]"));
        JSBridge.setFontColor("#FF0000");
        JSBridge.bgColor("#00FF00");
        // The text info view must end GONE, not just INVISIBLE.
        JSBridge.showTextInfo(false);
        // The bridge calls take effect only once the main looper runs, so every check comes after
        // idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("42%", percent.getText().toString());
        assertEquals("第一条", tips.getText().toString());
        assertEquals(Color.RED, percent.getCurrentTextColor());
        assertEquals(Color.RED, tips.getCurrentTextColor());
        assertEquals(Color.GREEN, ((ColorDrawable) splash.findViewById(R.id.splash_root).getBackground()).getColor());
        assertEquals(View.GONE, splash.findViewById(R.id.splash_text_info).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("第二条", tips.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("第一条", tips.getText().toString());

        JSBridge.hideSplash();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(splash.isShowing());
    }
}
