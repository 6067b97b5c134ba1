package demo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.beldano.sdk.ui.present.DeviceCodePresent;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import eldetia.game.browser.ExportJavaFunction;

/**
 * What the game gets back through JSBridge: the reward video and the device id. MyApplication has
 * started the SDK and the ad SDK before each test.
 */
@RunWith(RobolectricTestRunner.class)
public class JSBridgeTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).get();
        ExportJavaFunction.calls.clear();
    }

    private ExportJavaFunction.Call lastCall() {
        return ExportJavaFunction.calls.get(ExportJavaFunction.calls.size() - 1);
    }

    @Test
    public void rewardVideoPlayedOnceTheAdHasLoaded() {
        JSBridge.initActivity(activity); // as MainActivity.onCreate does; the ad SDK is up
        shadowOf(Looper.getMainLooper()).idle(); // the ad loads

        JSBridge.playTapVideo();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("playTapVideo", lastCall().method);
        assertEquals("{\"result\":true}", lastCall().value);
    }

    @Test
    public void rewardVideoAskedWhileTheAdLoadsFailsWithAToast() {
        JSBridge.initActivity(activity);
        shadowOf(Looper.getMainLooper()).idle();
        JSBridge.playTapVideo();
        // The activity is made anew before the play runs: its fresh manager has no ad yet.
        JSBridge.initActivity(activity);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("广告加载中", ShadowToast.getTextOfLatestToast());
        assertEquals("playTapVideo", ExportJavaFunction.calls.get(0).method);
        assertEquals("{\"result\":false}", ExportJavaFunction.calls.get(0).value);
    }

    @Test
    public void rewardRefusedByTheAdNetworkIsAFailure() throws Exception {
        JSBridge.initActivity(activity);
        shadowOf(Looper.getMainLooper()).idle(); // the ad loads
        JSBridge.playTapVideo();
        shadowOf(Looper.getMainLooper()).runOneTask(); // the ad starts; its own steps wait in the queue

        // the network answers instead that the reward is not verified, and the player closes the ad
        Field manager = JSBridge.class.getDeclaredField("adMgr");
        manager.setAccessible(true);
        Field ad = AdManager.class.getDeclaredField("interactionListener");
        ad.setAccessible(true);
        TTRewardVideoAd.RewardAdInteractionListener shown =
                (TTRewardVideoAd.RewardAdInteractionListener) ad.get(manager.get(null));
        shown.onRewardVerify(false, 0, "", 0, "");
        shown.onAdClose();

        assertEquals("playTapVideo", lastCall().method);
        assertEquals("{\"result\":false}", lastCall().value);
    }

    @Test
    public void rewardVideoAskedFromTheGamesThreadBeforeTheAdManagerFails() throws Exception {
        JSBridge.mMainActivity = activity;
        Field manager = JSBridge.class.getDeclaredField("adMgr");
        manager.setAccessible(true);
        manager.set(null, null); // the ad SDK has not started yet
        Thread game = new Thread(JSBridge::playTapVideo); // the engine's JS thread has no looper
        game.start();
        game.join();

        assertEquals("{\"result\":false}", lastCall().value);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("广告初始化失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oaidReachesTheGameWaitingForGetUUID() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        final String[] deviceOaid = new String[1];
        MdidSdkHelper.InitSdk(activity, false, (supported, supplier) -> deviceOaid[0] = supplier.getOAID());
        JSBridge.uuid = null; // no id yet in this process
        JSBridge.getUUID(); // the game asks first and waits

        DeviceCodePresent.initOAId(activity); // as AwSDK.init does
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("getUUID", lastCall().method);
        assertEquals(deviceOaid[0], lastCall().value);
    }
}
