/*
 * Runs download tasks from the shared queue one at a time on a single background thread, which the
 * package-private constructor starts at once. The loop has no exit condition. A RuntimeException
 * from a task goes to that task's fail, and the thread then moves on to the next task.
 */
package com.veltatix.baselibrary.core.download;

import com.veltatix.baselibrary.core.download.callback.IFileDownBaseTask;

import java.util.concurrent.LinkedBlockingQueue;

public class Depatch {

    private LinkedBlockingQueue<IFileDownBaseTask> queue;
    private Thread thread;

    Depatch(LinkedBlockingQueue<IFileDownBaseTask> queue){
        this.queue = queue;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true){
                    IFileDownBaseTask iThreadBaseTask = null;
                    try {
                        // take() blocks until a task arrives. If the thread is interrupted while
                        // waiting, the variable is still null, so no task is failed and the loop
                        // simply waits again.
                        iThreadBaseTask = Depatch.this.queue.take();
                        iThreadBaseTask.run();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        if (iThreadBaseTask!=null){
                            iThreadBaseTask.fail(e.getMessage());
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        if (iThreadBaseTask!=null){
                            iThreadBaseTask.fail(e.getMessage());
                        }
                    }
                }
            }
        });
        thread.start();
    }

}
