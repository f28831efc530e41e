/*
 * A singleton that installs itself as the default uncaught-exception handler. It keeps whatever
 * handler was there before so it can pass each crash on. init must run before a crash for the file
 * to be written. Without init, context is null, the write fails inside the try, and only the log
 * entry and the hand-off remain.
 */
package com.veltatix.baselibrary.core.Utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;

/**
 * Catches uncaught exceptions, writes the stack trace to files/crash/ under the app's folder, then hands the exception
 * on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static final CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        // Guards repeated init: otherwise the handler would store itself as the previous one and
        // call itself on every crash.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
        try {
            File dir = new File(context.getFilesDir(), "crash");
            dir.mkdirs();
            // The file is named by time in milliseconds, so each crash gets its own file, except
            // that two crashes in the same millisecond share a name.
            FileWriter writer = new FileWriter(new File(dir, "crash_" + System.currentTimeMillis() + ".log"));
            writer.write(Log.getStackTraceString(ex));
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Handing on lets the previous handler run, which normally ends the process; with none,
        // nothing more happens here.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
