/*
 * Handles trade-connection messages for the my-stock screen. what -100 registers the handler and
 * sends a login packet. what 100 reacts by arg1 with a page load, a list refresh or an update
 * dialog.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.os.Handler;
import android.os.Message;

import com.galrero.mhdxh.download.ByteUtils;
import com.galrero.mhdxh.download.DownloadState;
import com.galrero.mhdxh.download.PacketBuilder;
import com.galrero.market.tools.ValueFormatter;

final class MyStockHandler extends Handler {
	final MyStockActivity activity;

	MyStockHandler(MyStockActivity mystockactivity) {
		super();
		activity = mystockactivity;
	}

	public final void handleMessage(Message message) {
		int i = message.arg1;
		DownloadState downloadstate = null;
		if (message.obj != null && (message.obj instanceof DownloadState)) {
			downloadstate = (DownloadState)message.obj;
		}
		switch (message.what) {
		case -100:
			activity.app.setTradeHandler(activity.handler);
			PacketBuilder.sendLogin(activity.app.pushClient, activity.app.versionCode, activity.app.loginName, activity.app.loginPwd, 0, activity.app.jgId, false);
			break;

		case 100:
			// Without a DownloadState the first byte counts as 0, so arg1 180 then loads no page.
			byte byte0 = downloadstate == null ? 0 : ByteUtils.readByte(downloadstate.buffer.data, 0);
			if (i == 180 && byte0 == 1) {
				activity.loadPage();
				break;
			}
			if (i == 184) {
				activity.hideProgress();
				activity.notifyListChanged();
				break;
			}
			if (i == 204) {
				if (message.obj != null && (message.obj instanceof String)) {
					String s = (String) message.obj;
					if (ValueFormatter.enabled) {
						activity.showUpdateDialog(s);
					}
					// Returns after super so that super runs once. The update dialog shows only
					// when obj is a String and ValueFormatter.enabled is set.
					super.handleMessage(message);
					return;
				}
				break;
			}
			break;
		}
		super.handleMessage(message);
	}
}
