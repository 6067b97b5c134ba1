package com.beldano.sdk.util;

import android.util.Log;

import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.ui.present.SDKConfigPresent;

/**
 * Default uncaught-exception handler. When the config turns crash reports on, the crash is stored
 * as the "sys.exception" event, which the event report uploads on a later run. The previous
 * handler then runs, so the host's own reporting and the process end still happen.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler previousHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init() {
        // A second call would make this handler its own previous one.
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            return;
        }
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        LogTool.e(e);
        if (SDKConfigPresent.IS_CRASH_LOG) {
            try {
                EventData.EventsBean eventsBean = new EventData.EventsBean();
                eventsBean.event = "sys.exception";
                eventsBean.properties.put("thread", thread.getName());
                eventsBean.properties.put("message", String.valueOf(e));
                eventsBean.properties.put("stack", Log.getStackTraceString(e));
                MMKVUtils.saveEventData(eventsBean);
            } catch (Throwable t) {
                // Storing must not keep the crash from reaching the previous handler.
                LogTool.e(t);
            }
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, e);
        } else {
            e.printStackTrace();
        }
    }
}
