/*
 * Checks the app's new-version prompt against a local web server on port 17003, which serves an
 * ini naming version 2 and an apk address. The test starts the app's FileDownloader itself and
 * waits for needsUpdate. It then creates screens and compares ShadowAlertDialog's latest dialog
 * before and after each one, across starts simulated by rerunning the application's onCreate.
 */
package com.galrero.mhdxh.ui.main_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.download.FileDownloader;
import com.galrero.stub.StandIns;
import com.galrero.stub.WebServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest {
    /**
     * Written into softversion.ini as the package path and expected as the data of the ACTION_VIEW
     * intent when the user accepts.
     */
    private static final String APK = "http://127.0.0.1:17003/files/mhdxh.apk";
    private static File files;
    private static WebServer web;

    /**
     * The server gets news.txt and the temp directory; softversion.ini there has a [base] section
     * with ver=2 and the path, and downloadList.ini has an empty [files] section.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        // Version 2 is out; the app is version 1.
        files = Files.createTempDirectory("files").toFile();
        Files.write(new File(files, "softversion.ini").toPath(),
                ("[base]\r\nver=2\r\npath=" + APK + "\r\n").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(files, "downloadList.ini").toPath(), "[files]\r\n".getBytes(StandardCharsets.UTF_8));
        web = new WebServer(new File("stubs/server/news.txt"), files);
        web.start(17003);
    }

    @AfterClass
    public static void stopServer() {
        web.stop();
        // The files go before the directory, since File.delete fails on a directory that is not
        // empty.
        for (File f : files.listFiles()) {
            f.delete();
        }
        files.delete();
    }

    /**
     * Returns the dialog only if creating the screen showed a new one, so a dialog left from an
     * earlier step is not counted; only create runs, not start or resume.
     */
    private static AlertDialog promptOn(Class<? extends Activity> screen) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        Robolectric.buildActivity(screen).create();
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        return latest == before ? null : latest;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs the work the click posted, so its intent or dismissal is
        // there for the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app starts again; the round's result (minVersion) is kept as the new round would find it. */
    private static void nextStart(MyApp app) {
        // Clearing the flag makes onCreate run its start-up work again on the same application
        // object, so what the earlier round stored stays.
        app.isInitialized = false;
        app.onCreate();
    }

    @Test
    public void aNewerVersionIsOfferedUntilTheUserSaysNotForThisVersion() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.marketCount = 1;
        // The prompt text passed here is the start of the dialog message, which then ends with the
        // new version number.
        app.refresher = new FileDownloader(app, app.uiHandler, 100, "发现新版本，是否下载更新？版本：");
        app.refresher.start();
        assertTrue(StandIns.await(() -> app.needsUpdate(), 10000));

        // The home tab offers it; 下载更新 opens the package's address.
        AlertDialog dialog = promptOn(HomeActivity.class);
        assertEquals("发现新版本，是否下载更新？版本：2", shadowOf(dialog).getMessage().toString());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(APK, view.getDataString());
        // Once a run.
        assertNull(promptOn(MyStockActivity.class));

        // The next start offers it again, on the watchlist too; then not for this version.
        nextStart(app);
        dialog = promptOn(MyStockActivity.class);
        assertNotNull(dialog);
        // The neutral button declines this version: after the next start no screen shows the
        // prompt and needsUpdate turns false.
        click(dialog, AlertDialog.BUTTON_NEUTRAL);
        assertFalse(dialog.isShowing());
        nextStart(app);
        assertNull(promptOn(HomeActivity.class));
        assertFalse(app.needsUpdate());
    }
}
