/*
 * Installs itself as the default uncaught-exception handler and writes each uncaught throwable,
 * with its thread name, to a file named by the crash time in the application's cache directory. It
 * then passes the throwable on to whichever handler was installed before it. init must run before
 * a crash so the cache path is set.
 */
package com.zero.smart.android.utils;

import android.content.Context;
import android.util.Log;

import com.zero.smart.android.ZeroApplication;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * 崩溃日志：未捕获的异常写入缓存目录下的 crash_时间.log，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler crashHandler = new CrashHandler();

    private Thread.UncaughtExceptionHandler defaultHandler;
    private String cachePath;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return crashHandler;
    }

    /**
     * context is the ZeroApplication, whose cache path is set before this is called.
     */
    public void init(Context context) {
        // The cast requires the application context to be a ZeroApplication; any other context
        // throws ClassCastException here.
        cachePath = ((ZeroApplication) context).getCachePath();
        // A second init in the same process must not make this handler its own successor.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // try-with-resources closes and flushes the log before the earlier handler runs; a file
        // that cannot be opened throws FileNotFoundException, caught below as an IOException.
        try (PrintWriter writer = new PrintWriter(new File(cachePath, "crash_" + System.currentTimeMillis() + ".log"))) {
            writer.println("thread: " + thread.getName());
            throwable.printStackTrace(writer);
        } catch (IOException e) {
            Log.e("CrashHandler", "crash log not written", e);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
