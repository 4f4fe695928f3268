package com.brabevel.yychecksize.Util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread. Callers post UI changes back themselves.
 */
public class BackgroundExecutor {
    /**
     * A cached pool has no thread limit. It reuses idle threads and creates a new one whenever all
     * are busy.
     */
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
