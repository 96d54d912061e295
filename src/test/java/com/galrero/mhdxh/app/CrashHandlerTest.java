/*
 * Checks that the application installs CrashHandler as the default uncaught-exception handler.
 * Handling an exception must write one log under files/crash, beginning with the exception and its
 * stack, and then show a toast that names that file.
 */
package com.galrero.mhdxh.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galrero.stub.StandIns;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void anUncaughtExceptionIsWrittenToALogFileWhosePathIsShown() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        CrashHandler handler = CrashHandler.getInstance();
        assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());

        // The handler is called directly, so the test thread survives and can inspect the result.
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("test crash"));
        File dir = new File(app.getFilesDir(), "crash");
        File[] logs = dir.listFiles();
        assertEquals(1, logs.length);
        String text = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.startsWith("java.lang.IllegalStateException: test crash"));
        // The exception was created in this test method, so its stack includes a frame from this
        // class.
        assertTrue(text, text.contains("at com.galrero.mhdxh.app.CrashHandlerTest."));
        // The toast can appear after the call returns, so it is polled for up to 5000 ms.
        assertTrue(StandIns.await(() -> ShadowToast.showedToast(
                "Crash log saved to: " + dir.getAbsolutePath() + "/" + logs[0].getName()), 5000));
    }
}
