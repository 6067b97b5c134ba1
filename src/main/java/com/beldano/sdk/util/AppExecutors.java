package com.beldano.sdk.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * networkIO is a cached pool, since Alipay and the event upload block a thread for a whole
 * request. scheduledExecutor runs the periodic reports, timers and countdowns.
 */
public class AppExecutors {
    private static final AppExecutors INSTANCE = new AppExecutors();

    private final ExecutorService networkIO = Executors.newCachedThreadPool(factory("aw-io"));
    private final ScheduledExecutorService scheduledExecutor = new ScheduledThreadPoolExecutor(4, factory("aw-scheduled"));

    private AppExecutors() {
    }

    public static AppExecutors getInstance() {
        return INSTANCE;
    }

    public Executor networkIO() {
        return networkIO;
    }

    public ScheduledExecutorService scheduledExecutor() {
        return scheduledExecutor;
    }

    private static ThreadFactory factory(String name) {
        AtomicInteger count = new AtomicInteger();
        return r -> {
            Thread t = new Thread(r, name + "-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        };
    }
}
