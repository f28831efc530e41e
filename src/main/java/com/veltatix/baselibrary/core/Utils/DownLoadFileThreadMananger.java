/*
 * A singleton holding a fixed pool of three threads; putData queues a download task on it.
 */
package com.veltatix.baselibrary.core.Utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs file downloads on a small fixed pool, a few at a time, in the order given.
 */
public class DownLoadFileThreadMananger {
    private static final DownLoadFileThreadMananger instance = new DownLoadFileThreadMananger();
    /**
     * At most three downloads run at once; the rest wait in the pool's queue and start in the
     * order they were given.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    public static DownLoadFileThreadMananger getInstance() {
        return instance;
    }

    public void putData(Runnable task) {
        executor.execute(task);
    }
}
