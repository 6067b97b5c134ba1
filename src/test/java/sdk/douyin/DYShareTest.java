/*
 * Checks that a Douyin image share carries the given paths. DouYinOpenApi.share logs the request
 * under its tag, and the test reads that log back.
 */
package sdk.douyin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beldano.sdk.AwSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;

import demo.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class DYShareTest {

    @Test
    public void shareSendsTheGivenImagePaths() {
        // The activity is built but not set up, so it only serves as the context DYShare needs.
        DYShare.init(Robolectric.buildActivity(MainActivity.class).get()); // as AwSDK.init does

        AwSDK.getInstance().shareDY(new ArrayList<>(Arrays.asList("/sdcard/a.png", "/sdcard/b.png")), 1);
        shadowOf(Looper.getMainLooper()).idle();

        String shared = ShadowLog.getLogsForTag("DouYinOpenApi").get(0).msg;
        // The list's toString ends the logged message after "image ".
        assertTrue(shared, shared.endsWith(": image [/sdcard/a.png, /sdcard/b.png]"));
    }
}
