/*
 * Keeps one lazily created, process-wide wrapper around a single-thread ExecutorService, so
 * submitted tasks run one at a time in submission order. If the service rejects a task, a new
 * service replaces it and the task is submitted once more; a second rejection is thrown.
 */
package com.jd.platform.sdk.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class SingleThreadExecutor {

    private static SingleThreadExecutor mInstance = null;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized SingleThreadExecutor getInstance() {

        if (mInstance == null) {
            mInstance = new SingleThreadExecutor();
        }

        return mInstance;
    }

    /**
     * 清空实例设置，如在实例清空后使用，须重新 实例化 SingleThreadExecutor
     */
    public void clearInstance() {
        // shutdownNow drops queued tasks and interrupts the running one, which HttpTaskRunner sees
        // through Thread.interrupted.
        if (null != mExecThreadTool) {
            mExecThreadTool.shutdownNow();
        }
        mExecThreadTool = null;
        SingleThreadExecutor.mInstance = null;
    }

    private ExecutorService mExecThreadTool;

    public void execute(Runnable command) {

        if (null == command) {
            throw new NullPointerException();
        }

        if (null == mExecThreadTool) {
            mExecThreadTool = Executors.newSingleThreadExecutor();
        }

        try {
            mExecThreadTool.execute(command);
        } catch (RejectedExecutionException ex) {

            // 系统拒绝任务执行
            mExecThreadTool = null;
            // The rejecting service is replaced without being shut down.
            mExecThreadTool = Executors.newSingleThreadExecutor();
            // 尝试重投执行

            try {
                mExecThreadTool.execute(command);
            } catch (RejectedExecutionException exx) {
                throw exx;
            }

        }

    }
}
