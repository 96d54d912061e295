package com.galrero.mhdxh.keyvalue;

import android.os.Handler;

import com.galrero.mhdxh.app.MyApp;

/**
 * The connection to the broker's trade server (MyApp.marketLoader).
 */
public final class MarketLoader {
    private final MyApp app;
    private Handler handler;

    public MarketLoader(MyApp app) {
        this.app = app;
    }

    public final void setHandler(Handler handler) {
        this.handler = handler;
    }
}
