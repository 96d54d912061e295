/*
 * TimerTask that posts a what 1 message to the detail screen's handler each time the timer fires.
 * It skips the post while that handler is null.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.os.Message;

import java.util.TimerTask;

final class TradeReportTimeoutTask extends TimerTask {
	final XianHuoDetailActivity activity;

	TradeReportTimeoutTask(XianHuoDetailActivity xianhuodetailactivity) {
		super();
		activity = xianhuodetailactivity;
	}

	public final void run() {
		Message message = new Message();
		message.what = 1;
		if (activity.handler != null) {
			activity.handler.sendMessage(message);
		}
	}
}
