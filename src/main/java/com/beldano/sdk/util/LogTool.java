package com.beldano.sdk.util;

import android.util.Log;

/**
 * The SDK's logger. Nothing reaches logcat unless isDebug is on (the five-tap toggle or the
 * config's socket log switch). Lines that must always show are written with Log and TAG_PUBLIC.
 */
public class LogTool {
    public static final String TAG_PUBLIC = "AwSDK";
    public static volatile boolean isDebug = false;

    public static void v(String tag, String msg) {
        if (isDebug) Log.v(tag, text(msg));
    }

    public static void d(String msg) {
        d(TAG_PUBLIC, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug) Log.d(tag, where() + text(msg));
    }

    public static void w(String msg) {
        w(TAG_PUBLIC, msg);
    }

    public static void w(String tag, String msg) {
        if (isDebug) Log.w(tag, where() + text(msg));
    }

    public static void e(String msg) {
        if (isDebug) Log.e(TAG_PUBLIC, where() + text(msg));
    }

    public static void e(Throwable t) {
        e(TAG_PUBLIC, t);
    }

    public static void e(String tag, Throwable t) {
        if (isDebug) Log.e(tag, text(Log.getStackTraceString(t)));
    }

    // Log throws on a null message.
    private static String text(String msg) {
        return msg == null ? "null" : msg;
    }

    // Callers pass bare markers such as "aw_method", so the calling method is put in front.
    private static String where() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        for (StackTraceElement e : stack) {
            if (!e.getClassName().equals(LogTool.class.getName())) {
                return e.getClassName().substring(e.getClassName().lastIndexOf('.') + 1) + "."
                        + e.getMethodName() + "(" + e.getFileName() + ":" + e.getLineNumber() + ") ";
            }
        }
        return "";
    }
}
