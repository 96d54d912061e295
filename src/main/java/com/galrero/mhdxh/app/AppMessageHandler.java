package com.galrero.mhdxh.app;

import android.os.Handler;
import android.os.Message;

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
    }

}
