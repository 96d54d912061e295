/*
 * Shows a long toast giving CrashHandler.logDirectory followed by logPath. Looper.prepare is
 * needed because Toast requires a looper on the calling thread, and loop() keeps this thread alive
 * to process the toast.
 */
package com.galrero.mhdxh.app;

import android.os.Looper;
import android.widget.Toast;

final class CrashToastThread extends Thread {

    final CrashHandler crashHandler;
    final String logPath;

    CrashToastThread(CrashHandler crashHandler, String logPath) {
        super();
        this.crashHandler = crashHandler;
        this.logPath = logPath;
    }

    @Override
    public final void run() {
        Looper.prepare();
        Toast
            .makeText(crashHandler.context,
                  (new StringBuilder("Crash log saved to: ")).append(CrashHandler.logDirectory)
                      .append(logPath).toString(), Toast.LENGTH_LONG)
            .show();
        Looper.loop();
    }

}
