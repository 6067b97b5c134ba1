/*
 * Checks the Douyin entry activity when it gets a success answer while the game activity is
 * already finishing. The entry shows the share-success toast, starts the game activity again and
 * finishes itself.
 */
package com.beldano.sdk.douyinapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.beldano.sdk.AwSDK;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import demo.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AwDYEntryActivityTest {

    @Test
    public void sharedAnswerRelaunchesTheGameClosedMeanwhile() {
        // AwSDK.mActivity is static, so it is saved here and restored in finally for the later
        // tests in the sandbox.
        Activity saved = AwSDK.mActivity;
        MainActivity game = Robolectric.buildActivity(MainActivity.class).get();
        game.finish();
        AwSDK.mActivity = game;
        try {
            // Error code 0 is the success answer, which leads to the 分享成功 toast.
            Intent answer = new Intent().putExtra(BaseResp.KEY_ERROR_CODE, 0);
            AwDYEntryActivity entry = Robolectric.buildActivity(AwDYEntryActivity.class, answer).create().get();

            assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
            assertEquals(MainActivity.class.getName(),
                    shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
            assertTrue(entry.isFinishing());
        } finally {
            AwSDK.mActivity = saved;
        }
    }
}
