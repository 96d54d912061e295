package com.galrero.mhdxh.download;

import android.content.Context;
import android.os.Handler;

import com.galrero.mhdxh.app.MyApp;
import com.galrero.market.tools.DataUtils;
import com.galrero.market.tools.IniFile;

import java.util.ArrayList;
import java.util.Timer;

/**
 * Keeps the app's files up to date from the download server. The server's base URL is
 * defaultConfig.ini [download] url and ends with '/'; a file is fetched with an HTTP GET of the base
 * URL plus the file name, and the reply must carry its Content-Length.
 * <p>
 * A round starts with softversion.ini ([base] ver = version code of the newest package, path = URL
 * of that package), which ends in Message(messageWhat, 204, 0, messageObj) to the handler whether it
 * was fetched or not; the receiver goes on with startDownload("downloadList.ini"). That list
 * ([files] fileN = file name, versionN = version number, N counting from 1, no gaps) is saved as
 * downloadListTemp.ini; each listed file whose version is above the one the local downloadList.ini
 * has under the same N (or whose name differs there) is then fetched in turn into the files folder
 * and recorded in the local list. The list names neither softversion.ini nor itself.
 * RefreshTask repeats the round every half hour.
 */
public final class FileDownloader {
    private static final long REFRESH_PERIOD = 30 * 60 * 1000L;

    final MyApp app;
    String currentFile = "";
    final ArrayList<FileEntry> pendingFiles = new ArrayList<FileEntry>();
    final Handler handler;
    final int messageWhat;
    final Object messageObj;
    private final String baseUrl;
    private Timer timer;

    public FileDownloader(MyApp app, Handler handler, int messageWhat, Object messageObj) {
        this.app = app;
        this.handler = handler;
        this.messageWhat = messageWhat;
        this.messageObj = messageObj;
        IniFile iniFile = new IniFile();
        iniFile.load(app.getApplicationContext(), "defaultConfig.ini");
        baseUrl = iniFile.getValue("download", "url", "");
    }

    /** Runs the first round now and the next ones from a timer. */
    public final void start() {
        refresh();
        timer = new Timer(true);
        timer.schedule(new RefreshTask(this), REFRESH_PERIOD, REFRESH_PERIOD);
    }

    /** One round, beginning with softversion.ini. */
    public final void refresh() {
        pendingFiles.clear();
        startDownload("softversion.ini");
    }

    public final void startDownload(String fileName) {
        currentFile = fileName;
        new DownloadTask(this, baseUrl, fileName).execute();
    }

    /** Queues the files of the fetched list that are newer than the local list has them. */
    final void loadDownloadList() {
        Context context = app.getApplicationContext();
        IniFile fetched = new IniFile();
        fetched.load(context, "downloadListTemp.ini");
        IniFile local = new IniFile();
        local.load(context, "downloadList.ini");
        pendingFiles.clear();
        for (int i = 1; ; i++) {
            String fileName = fetched.getValue("files", "file" + i, "");
            if (fileName.length() == 0) {
                break;
            }
            String version = fetched.getValue("files", "version" + i, "");
            String localVersion = local.getValue("files", "version" + i, "");
            if (!fileName.equals(local.getValue("files", "file" + i, ""))
                    || DataUtils.parseIntSafe(version) > DataUtils.parseIntSafe(localVersion)) {
                FileEntry entry = new FileEntry();
                entry.index = i;
                entry.fileName = fileName;
                entry.fileVersion = version;
                pendingFiles.add(entry);
            }
        }
    }
}
