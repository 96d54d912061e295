package com.galrero.mhdxh.ui.main_activity;

import com.galrero.mhdxh.net.NewsClient;

/**
 * Loads home messages into loadedItems, then what=1 makes the handler show them.
 */
final class HomeDataRefreshTask implements Runnable {
	final HomeActivity activity;

	HomeDataRefreshTask(HomeActivity homeactivity) {
		super();
		activity = homeactivity;
	}

	public final void run() {
		NewsClient.load(activity.messageCenterIds, activity.loadedItems);
		activity.handler.sendEmptyMessage(1);
	}
}
