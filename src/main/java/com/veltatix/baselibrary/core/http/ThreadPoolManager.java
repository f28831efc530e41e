/*
 * Holds the one shared executor that HTTP work goes to. Callers reach it through getInstance and
 * pass a FutureTask to execte, which queues the task for one of at most four worker threads.
 */
package com.veltatix.baselibrary.core.http;

import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The pool that runs the HTTP requests. Tasks wait in a queue and a fixed set of worker threads
 * takes them in order.
 */
public class ThreadPoolManager {
    private static final ThreadPoolManager instance = new ThreadPoolManager();
    private final ThreadPoolExecutor executor;

    private ThreadPoolManager() {
        // Core and maximum size are both 4 and the queue is unbounded, so extra tasks wait in line
        // rather than being rejected, and idle workers end after 30 seconds.
        executor = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
    }

    public static ThreadPoolManager getInstance() {
        return instance;
    }

    public <T> void execte(FutureTask<T> futureTask) throws InterruptedException {
        executor.execute(futureTask);
    }
}
