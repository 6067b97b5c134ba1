/*
 * Checks how XApi's API transformer turns each server result code into the NetError that a
 * BaseHttpListener receives, and that only code 401 logs the user out. answer builds a
 * BaseHttpResult with the given code, msg and wx and passes it through Flowable.just and the
 * transformer. It captures the error given to onFail, then drains the main looper so that posted
 * callbacks and toasts have run before the result is read. The test registers a LoginListener
 * first so that onLogout calls are recorded, and it runs every non-logout code before 401 so the
 * empty-list check comes before any logout.
 */
package com.beldano.sdk.net.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.callback.LoginListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.Flowable;

@RunWith(RobolectricTestRunner.class)
public class XApiTest {

    /** Answers the server's code through XApi's transformer into a BaseHttpListener; the NetError it got. */
    private static NetError answer(int code, String wx) {
        BaseHttpResult result = new BaseHttpResult();
        result.code = code;
        // msg carries the code, so each toast can be matched to the answer that raised it, for
        // example "msg 500".
        result.msg = "msg " + code;
        result.wx = wx;
        // Stays null when onFail is never called, which is how the success code 200 shows.
        NetError[] got = new NetError[1];
        Flowable.just(result).compose(XApi.getApiTransformer()).subscribe(new BaseHttpListener<BaseHttpResult>() {
            @Override
            protected void onFail(NetError error) {
                got[0] = error;
                // Calling super keeps BaseHttpListener's own failure handling in the path, so its
                // effects are part of what the test observes.
                super.onFail(error);
            }
        });
        // Idles the main looper so that work posted there by the subscription has run before
        // got[0] is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return got[0];
    }

    @Test
    public void eachCodeReachesTheListenerAsItsNetErrorAndOnly401LogsOut() {
        List<Integer> logouts = new ArrayList<>();
        AwSDK.getInstance().setLoginListener(new LoginListener() {
            @Override
            public void onLoginSuccess(LoginResultBean.DataBean data) {
            }

            @Override
            public void onLogout(int type) {
                logouts.add(type);
            }
        });

        assertNull(answer(200, null));
        assertEquals(NetError.BAN_EMULATOR, answer(405, null).getType());
        // The wx JSON that comes with 406 must come back unchanged through getWX.
        NetError bind = answer(406, "{\"openid\":\"o1\"}");
        assertEquals(NetError.NEED_BIND_PHONE, bind.getType());
        assertEquals("{\"openid\":\"o1\"}", bind.getWX());
        assertEquals(NetError.NEED_AUTH, answer(407, null).getType());
        NetError other = answer(500, null);
        assertEquals(NetError.BUSINESS_ERROR, other.getType());
        assertEquals("msg 500", ShadowToast.getTextOfLatestToast());
        // No logout yet: codes 405, 406, 407 and 500 leave the login alone.
        assertEquals(Collections.emptyList(), logouts);

        assertEquals(NetError.LOGIN_ERROR, answer(401, null).getType());
        assertEquals("msg 401", ShadowToast.getTextOfLatestToast());
        // 401 reports logout type 2, exactly once.
        assertEquals(Collections.singletonList(2), logouts);
    }
}
