package com.beldano.sdk.util.xxtea;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * XXTEA (corrected block TEA) in the common format: the key is the UTF-8 bytes zero-padded or cut
 * to 16 bytes, data and key are read as little-endian 32-bit words, and the plaintext is followed
 * by a word holding its byte length before encryption.
 */
public class XXTeaUtil {
    private static final int DELTA = 0x9E3779B9;

    /**
     * Base64 text in, UTF-8 plaintext out. Null for null or malformed data or a wrong key.
     */
    public static String decryptBase64StringToString(String data, String key) {
        try {
            byte[] bytes = decrypt(Base64.decode(data, Base64.DEFAULT), key.getBytes(StandardCharsets.UTF_8));
            return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] decrypt(byte[] data, byte[] key) {
        if (data.length == 0) {
            return null;
        }
        return toByteArray(decrypt(toIntArray(data), toIntArray(fixKey(key))));
    }

    private static int[] decrypt(int[] v, int[] k) {
        int n = v.length - 1;
        if (n < 1) {
            return v;
        }
        int p, q = 6 + 52 / (n + 1);
        int z, y = v[0], sum = q * DELTA, e;
        while (sum != 0) {
            e = sum >>> 2 & 3;
            for (p = n; p > 0; p--) {
                z = v[p - 1];
                y = v[p] -= mx(sum, y, z, p, e, k);
            }
            z = v[n];
            y = v[0] -= mx(sum, y, z, p, e, k);
            sum -= DELTA;
        }
        return v;
    }

    private static int mx(int sum, int y, int z, int p, int e, int[] k) {
        return (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
    }

    private static byte[] fixKey(byte[] key) {
        if (key.length == 16) {
            return key;
        }
        byte[] fixed = new byte[16];
        System.arraycopy(key, 0, fixed, 0, Math.min(key.length, 16));
        return fixed;
    }

    private static int[] toIntArray(byte[] data) {
        int[] result = new int[(data.length + 3) >>> 2];
        for (int i = 0; i < data.length; i++) {
            result[i >>> 2] |= (0xff & data[i]) << ((i & 3) << 3);
        }
        return result;
    }

    /**
     * The last word is the plaintext length; null when it cannot be one.
     */
    private static byte[] toByteArray(int[] data) {
        int n = (data.length - 1) << 2;
        int m = data[data.length - 1];
        if (m < n - 3 || m > n) {
            return null;
        }
        byte[] result = new byte[m];
        for (int i = 0; i < m; i++) {
            result[i] = (byte) (data[i >>> 2] >>> ((i & 3) << 3));
        }
        return result;
    }
}
