/*
 * Runs tasks one at a time on a lazily created single-thread executor. It keeps the Future of the
 * most recently submitted task so callers can poll or cancel it.
 */
package com.jd.thirdpart.im.ui.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class SingleThreadPoolUtil {
    public static final int THREAD_SLEEP_TIME = 1000;
    public static Future<?> feature = null;
    private static ExecutorService executor = null;

    public static void execute(Runnable runnable) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        if (runnable != null) {
            feature = executor.submit(runnable);
        }
    }

    public static boolean isThreadEnd() {
        // Reports true when nothing has been submitted yet; earlier tasks are not tracked, only
        // the last one.
        return feature == null ? true : feature.isDone();
    }

    public static void waitThreadEnd() {
        try {
            Thread.sleep(THREAD_SLEEP_TIME);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭线程以及线程池
     *
     * @param force 是否中断正在执行的任务
     */
    public static void cancelTask(boolean force) {
        if (feature != null) {
            feature.cancel(force);
        }
        if (executor != null) {
            executor.shutdown();
            if (!executor.isShutdown()) {
                executor.shutdownNow();
            }
        }
        // Clearing the field lets the next execute call create a new executor.
        executor = null;
    }
}
