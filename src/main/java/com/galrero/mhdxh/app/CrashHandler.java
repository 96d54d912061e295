package com.galrero.mhdxh.app;

import android.content.Context;

import com.galrero.market.tools.FileStorage;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the stack trace of an uncaught exception to a log file, shows its path in a toast, then
 * hands the exception on to the handler that was set before.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;

    static String logDirectory;

    Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context ctx) {
        context = ctx;
        logDirectory = ctx.getFilesDir().getAbsolutePath() + "/crash/";
        // A second init (a new Application in the same process) must not chain this handler to itself.
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        String fileName = "crash-"
                + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date()) + ".log";
        try {
            new File(logDirectory).mkdirs();
            FileStorage.writeFile(new File(logDirectory, fileName), trace.toString());
            new CrashToastThread(this, fileName).start();
            // Gives the toast time to show before the process goes down.
            Thread.sleep(3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
