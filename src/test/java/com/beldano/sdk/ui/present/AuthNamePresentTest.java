package com.beldano.sdk.ui.present;

import static com.beldano.sdk.TestSdk.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.TestSdk;
import com.beldano.sdk.util.MMKVUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.Period;

/**
 * The real-name check the game asks for through AwSDK, against the backend stand-in: the result is
 * kept with the user and handed to the game's UserAuthListener.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthNamePresentTest {

    @Test
    public void realNameCheckToldToTheGame() throws Exception {
        TestSdk.start();
        TestSdk.registerAndLogin("secret1");
        Object[] auth = new Object[4];
        AwSDK.getInstance().setUserAuthListener((isAdult, sex, age, birthDate) -> {
            auth[0] = isAdult;
            auth[1] = sex;
            auth[2] = age;
            auth[3] = birthDate;
        });

        AwSDK.getInstance().applyAuthName(AwSDK.mActivity, "张三", "110101199003071234");
        waitFor(() -> auth[3] != null);

        int age = Period.between(LocalDate.of(1990, 3, 7), LocalDate.now()).getYears();
        assertArrayEquals(new Object[]{1, 1, age, "1990-03-07"}, auth);
        assertEquals("1", MMKVUtils.getUserInfo().is_cert);

        // ten minutes played since; the page checks the result twice: the ten minutes count once
        int counted = MMKVUtils.getUserInfo().online_time;
        LoginPresent.USER_LOGIN_TIME -= 600;
        AuthNamePresent.handleAlreadyAuthName(1, 1, age, "1990-03-07", 0, "");
        AuthNamePresent.handleAlreadyAuthName(1, 1, age, "1990-03-07", 0, "");
        int added = MMKVUtils.getUserInfo().online_time - counted;
        assertTrue(String.valueOf(added), added >= 600 && added <= 602);
    }
}
