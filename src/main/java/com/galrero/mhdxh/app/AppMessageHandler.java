package com.galrero.mhdxh.app;

import android.os.Handler;
import android.os.Message;

import com.galrero.mhdxh.net.AppSettings;
import com.galrero.market.tools.DataUtils;

/**
 * The no-argument Handler binds to the Looper of the constructing thread.
 */
final class AppMessageHandler extends Handler {

    final MyApp app;
    
    AppMessageHandler(MyApp myApp) {
        app = myApp;
        
    }

    @Override
    public final void handleMessage(Message msg) {
        int what = msg.what;
        // softversion.ini has been fetched, or has failed (softVersion "0"): a version code above
        // the stored one is offered on the home or watchlist tab, then the file list is checked.
        if (what == 100 && msg.arg1 == 204) {
            int storedVersion = DataUtils.parseIntSafe(AppSettings.getInstance().getStoredVersion());
            if (DataUtils.parseIntSafe(app.softVersion) > storedVersion) {
                app.minVersion = app.softVersion;
                app.lastVersion = msg.obj + app.softVersion;
                if (!app.isInitialized && app.mainTab != null) {
                    app.mainTab.showUpdate(app.lastVersion);
                }
            }
            app.refresher.startDownload("downloadList.ini");
        }
    }

}
