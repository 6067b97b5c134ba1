/*
 * Tests XXTeaUtil's Base64 decryption against a local XXTEA encryptor. encrypt packs the UTF-8
 * text into little-endian words with a trailing length word, runs the rounds keyed by the first 16
 * key bytes, and Base64-encodes the result.
 */
package com.beldano.sdk.util.xxtea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XXTeaUtilTest {
    private static final int DELTA = 0x9E3779B9;

    /** Little-endian words of the bytes, zero-padded to `words`. */
    private static int[] words(byte[] bytes, int words) {
        // Bytes past words * 4 are dropped and missing ones stay zero, so an 11-byte key like
        // "aw_demo_key" fills its last 5 key bytes with zeros.
        int[] v = new int[words];
        for (int i = 0; i < bytes.length && i < words * 4; i++) {
            // Byte i goes into word i / 4 at bit 8 * (i % 4); byte 5, for example, lands in bits 8
            // to 15 of word 1.
            v[i >>> 2] |= (bytes[i] & 0xff) << ((i & 3) << 3);
        }
        return v;
    }

    /** XXTEA encryption as the server makes the data: plaintext words, then a word of its length. */
    private static String encrypt(String text, String key) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        // The data words are rounded up, plus one for the length: 10 bytes give 3 + 1 = 4 words.
        int[] v = words(data, (data.length + 3) / 4 + 1);
        v[v.length - 1] = data.length;
        int[] k = words(key.getBytes(StandardCharsets.UTF_8), 4);
        int n = v.length - 1, z = v[n], y, sum = 0, e, p;
        // With 4 words, n = 3, this gives 6 + 52 / 4 = 19 rounds.
        for (int q = 6 + 52 / (n + 1); q > 0; q--) {
            sum += DELTA;
            e = sum >>> 2 & 3;
            for (p = 0; p < n; p++) {
                y = v[p + 1];
                z = v[p] += ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)) ^ ((sum ^ y) + (k[p & 3 ^ e] ^ z));
            }
            y = v[0];
            // The inner loop leaves p equal to n, so the last word's key index uses n.
            z = v[n] += ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)) ^ ((sum ^ y) + (k[p & 3 ^ e] ^ z));
        }
        byte[] out = new byte[v.length * 4];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) (v[i >>> 2] >>> ((i & 3) << 3));
        }
        return Base64.getEncoder().encodeToString(out);
    }

    @Test
    public void decodesWhatWasEncryptedWithTheSameKeyAndNothingWithAnother() {
        // The event upload's dc.key, keyed by an APP_KEY shorter than 16 bytes
        String data = encrypt("secret-密钥-0123456789", "aw_demo_key");
        assertEquals("secret-密钥-0123456789", XXTeaUtil.decryptBase64StringToString(data, "aw_demo_key"));
        assertNull(XXTeaUtil.decryptBase64StringToString(data, "another_key"));
    }
}
