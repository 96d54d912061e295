/*
 * Timer task that, each time it runs on its Timer's thread, calls
 * XianHuoDetailActivity.stopTimerAndRequestOrders with the activity it was built with.
 */
package com.galrero.mhdxh.ui.main_activity;

import java.util.TimerTask;

final class PollTask extends TimerTask {

    @Override
    public final void run() {
        XianHuoDetailActivity.stopTimerAndRequestOrders(activity);
    }

    final XianHuoDetailActivity activity;

    PollTask(XianHuoDetailActivity xianHuoDetailActivity) {
        activity = xianHuoDetailActivity;
    }
}
