package com.galrero.mhdxh.ui.main_activity;

import com.galrero.mhdxh.net.NewsClient;

/**
 * Loads home messages into unusedItems, then what=1 makes the handler show them.
 */
final class HomeDataRefreshTask implements Runnable {
	final HomeActivity activity;

	HomeDataRefreshTask(HomeActivity homeactivity) {
		super();
		activity = homeactivity;
	}

	public final void run() {
		NewsClient.load(activity.messageCenterIds, activity.unusedItems);
		activity.handler.sendEmptyMessage(1);
	}
}
