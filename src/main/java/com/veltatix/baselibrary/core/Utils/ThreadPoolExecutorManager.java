/*
 * Holds one cached thread pool for the whole process and hands it runnables or future tasks.
 */
package com.veltatix.baselibrary.core.Utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * The shared pool for background work (database, files, scans).
 */
public class ThreadPoolExecutorManager {
    private static final ThreadPoolExecutorManager instance = new ThreadPoolExecutorManager();
    /**
     * A cached pool reuses idle threads and starts a new one whenever none is idle, so the number
     * of threads has no bound.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadPoolExecutorManager getInstance() {
        return instance;
    }

    public void executeRun(Runnable runnable) {
        executor.execute(runnable);
    }

    public void execute(FutureTask<?> futureTask) {
        // A FutureTask is itself a Runnable; whoever holds it waits on get for the result or the
        // exception.
        executor.execute(futureTask);
    }
}
