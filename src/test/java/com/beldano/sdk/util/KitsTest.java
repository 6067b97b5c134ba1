/*
 * Checks Kits' ID card and phone validators on inputs they accept and refuse, and the toast a
 * refused phone shows. The toast helper idles the main looper before reading, because the toast is
 * posted.
 */
package com.beldano.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KitsTest {

    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void idCardAndPhoneChecksAcceptAndRefuse() {
        // 18 characters whose last is the check code of the first 17 (here X, also as x), or 15 digits
        assertTrue(Kits.checkIdCard("11010519491231002X"));
        assertTrue(Kits.checkIdCard("11010519491231002x"));
        assertTrue(Kits.checkIdCard("110105491231002"));
        // The same first 17 characters as the accepted card but ending in 1 instead of X, so the
        // check code fails.
        assertFalse(Kits.checkIdCard("110105194912310021"));
        // Sixteen characters match neither accepted length.
        assertFalse(Kits.checkIdCard("1101051949123100"));

        assertTrue(Kits.checkPhone("13800138000"));
        assertFalse(Kits.checkPhone(""));
        assertEquals("请输入手机号", toast());
        assertFalse(Kits.checkPhone("23800138000"));
        assertEquals("请输入正确的手机号", toast());
        // Twelve digits, one too many; no toast is read for this case.
        assertFalse(Kits.checkPhone("138001380001"));
    }
}
