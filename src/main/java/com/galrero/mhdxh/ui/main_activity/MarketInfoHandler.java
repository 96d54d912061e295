/*
 * Handles trade-connection messages for the market info screen, turning replies into page loads or
 * a list refresh.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.os.Handler;
import android.os.Message;

import com.galrero.mhdxh.download.ByteUtils;
import com.galrero.mhdxh.download.DownloadState;
import com.galrero.mhdxh.download.PacketBuilder;

final class MarketInfoHandler extends Handler {
	final MarketInfoActivity activity;

	MarketInfoHandler(MarketInfoActivity marketinfoactivity) {
		super();
		activity = marketinfoactivity;
	}

	public final void handleMessage(Message message) {
		int i = message.arg1;
		switch (message.what) {
		// Registers this screen's handler as the trade handler, then sends a login packet with the
		// app's stored login name, password and jgId.
		case -100:
			activity.app.setTradeHandler(activity.handler);
			PacketBuilder.sendLogin(activity.app.pushClient, activity.app.versionCode, activity.app.loginName, activity.app.loginPwd, 0, activity.app.jgId, false);
			break;

		case 100:
			if (message.obj != null && (message.obj instanceof DownloadState)) {
				// Reads the first byte of the reply buffer. arg1 180 with byte 1 loads the next
				// page, and arg1 184 hides progress and refreshes the list.
				byte byte0 = ByteUtils.readByte(((DownloadState)message.obj).buffer.data, 0);
				if (i == 180 && byte0 == 1) {
					activity.loadNextPage();
					break;
				}
				if (i == 184) {
					activity.hideProgress();
					activity.notifyListChanged();
				}
			}
			break;
		}
	}
}
