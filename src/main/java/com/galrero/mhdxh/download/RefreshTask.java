/*
 * Timer task that, on each run on the timer's thread, calls the app's refresher through the owning
 * downloader.
 */
package com.galrero.mhdxh.download;

import java.util.TimerTask;

final class RefreshTask extends TimerTask
{
    final FileDownloader owner;
    
    RefreshTask(FileDownloader downloader)
    {
        super();
        owner = downloader;
    }
    
    @Override
    public final void run()
    {
        owner.app.refresher.refresh();
    }
}
