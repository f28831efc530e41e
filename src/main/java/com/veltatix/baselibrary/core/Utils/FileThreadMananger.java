/*
 * A singleton holding its own fixed pool of three threads for FileThreadTask work, separate from
 * the download pool.
 */
package com.veltatix.baselibrary.core.Utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs file tasks (upload blocks) on a small fixed pool, a few at a time, in the order given.
 */
public class FileThreadMananger {
    private static final FileThreadMananger instance = new FileThreadMananger();
    /**
     * A separate pool means file tasks and downloads do not wait on each other; here too, three
     * run at once and the rest queue in order.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    public static FileThreadMananger getInstance() {
        return instance;
    }

    public void putData(FileThreadTask task) {
        executor.execute(task);
    }
}
