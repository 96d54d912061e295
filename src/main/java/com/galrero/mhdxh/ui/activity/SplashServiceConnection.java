/*
 * Service connection for the splash activity whose connect and disconnect callbacks both do
 * nothing, so the binder received is not kept and neither event changes any state.
 */
package com.galrero.mhdxh.ui.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class SplashServiceConnection implements ServiceConnection {
    final SplashActivity activity;

    SplashServiceConnection(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
    }
}
