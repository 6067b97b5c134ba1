package com.beldano.sdk.floatball;

import static com.beldano.sdk.TestSdk.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.TestSdk;
import com.beldano.sdk.ui.dialog.VersionUpdateDialog;
import com.beldano.sdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Collections;

import server.BackendServer;

/**
 * The fixed notice of the effects poll (My/task), which the first login of the process starts: in a
 * class of its own, so that this test's login is that first one.
 */
@RunWith(RobolectricTestRunner.class)
public class FixedNoticeTest {

    @Test
    public void fixedNoticeFromTheBackendShownAfterLogin() throws Exception {
        BackendServer server = TestSdk.start();
        VersionUpdateDialog.IS_EXE = true; // the update offer is another test's
        JSONObject notice = new JSONObject();
        notice.put("type", "charge");
        notice.put("msg", "充值活动开始了");
        server.content().getJSONObject("task").put("notice_msg", Collections.singletonList(notice));
        int sound = ResourceUtil.getRawId(AwSDK.mActivity, "aw_pay_hint");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + AwSDK.mActivity.getPackageName() + "/" + sound),
                new ShadowMediaPlayer.MediaInfo(500, 0));

        TestSdk.registerAndLogin("secret1");

        waitFor(() -> "充值活动开始了".equals(FloatBallTest.rolled(FloatBallTest.rollBar())));
        assertEquals(View.VISIBLE, FloatBallTest.rollBar().getVisibility());
    }
}
