/*
 * Serves a temporary directory with WebServer on port 17003 and runs a FileDownloader against it.
 * The served download list names yhzl.ini at version 2 and missing.ini, which is absent. The test
 * checks that the app's yhzl.ini and download list take the new version. It also checks that the
 * missing file is never recorded and stays the only pending file, and that an empty reply for it
 * is refused as well.
 */
package com.galrero.mhdxh.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galrero.market.tools.IniFile;
import com.galrero.mhdxh.app.MyApp;
import com.galrero.stub.StandIns;
import com.galrero.stub.WebServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
    private static File files;
    private static WebServer web;

    private static void serve(String name, String text) throws Exception {
        Files.write(new File(files, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @BeforeClass
    public static void startServer() throws Exception {
        files = Files.createTempDirectory("files").toFile();
        // The update path in softversion.ini points back at this same server.
        serve("softversion.ini", "[base]\r\nver=1\r\npath=http://127.0.0.1:17003/files/mhdxh.apk\r\n");
        // The server lacks missing.ini.
        serve("downloadList.ini", "[files]\r\nfile1=yhzl.ini\r\nversion1=2\r\nfile2=missing.ini\r\nversion2=1\r\n");
        serve("yhzl.ini", "[YHZL]\r\n1=1002,CU\r\n2=1001,AU\r\n");
        web = new WebServer(new File("stubs/server/news.txt"), files);
        web.start(17003);
    }

    @AfterClass
    public static void stopServer() {
        web.stop();
        // The files are deleted first, because delete fails on a directory that is not empty.
        for (File f : files.listFiles()) {
            f.delete();
        }
        files.delete();
    }

    @Test
    public void aNewerListedFileReplacesTheAppsCopyAndIsNotFetchedAgain() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        IniFile yhzl = new IniFile();
        yhzl.load(app, "yhzl.ini");
        // The app's own copy holds 1001,AG under key 1 until the download replaces it.
        assertEquals("1001,AG", yhzl.getValue("YHZL", "1", ""));

        app.refresher = new FileDownloader(app, app.uiHandler, 100, "发现新版本，是否下载更新？版本：");
        app.refresher.start();
        IniFile list = new IniFile();
        // The list file is rewritten in the background, so each poll reloads it before checking
        // the recorded version.
        assertTrue(StandIns.await(() -> {
            list.load(app, "downloadList.ini");
            return list.getValue("files", "version1", "").equals("2");
        }, 10000));
        assertEquals("yhzl.ini", list.getValue("files", "file1", ""));
        // The market screen reads its 优惠专栏 list (604) from it.
        yhzl.load(app, "yhzl.ini");
        assertEquals("1002,CU", yhzl.getValue("YHZL", "1", ""));
        assertEquals("1001,AU", yhzl.getValue("YHZL", "2", ""));

        // A file the server can't give is not recorded: the next round asks for it alone again.
        assertFalse(StandIns.await(() -> {
            // Polled for 2000 ms; the assertFalse around it requires file2 to stay unrecorded for
            // the whole time.
            list.load(app, "downloadList.ini");
            return list.getValue("files", "file2", "").length() > 0;
        }, 2000));
        // Rebuilding the pending list leaves only missing.ini, because yhzl.ini's version 2 is now
        // recorded.
        app.refresher.loadDownloadList();
        assertEquals(1, app.refresher.pendingFiles.size());
        assertEquals("missing.ini", app.refresher.pendingFiles.get(0).fileName);

        // A reply without a length (the server sends an empty file in chunks) is not taken either.
        serve("missing.ini", "");
        app.refresher.startDownload("missing.ini");
        assertFalse(StandIns.await(() -> {
            list.load(app, "downloadList.ini");
            return list.getValue("files", "file2", "").length() > 0;
        }, 2000));
        // One file is still pending: after the empty reply, missing.ini stays listed for another
        // try.
        assertEquals(1, app.refresher.pendingFiles.size());
    }
}
