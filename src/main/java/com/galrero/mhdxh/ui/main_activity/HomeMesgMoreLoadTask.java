package com.galrero.mhdxh.ui.main_activity;

import com.galrero.mhdxh.net.NewsClient;

final class HomeMesgMoreLoadTask implements Runnable {
	final HomeMesgMoreActivity activity;

	HomeMesgMoreLoadTask(HomeMesgMoreActivity homemesgmoreactivity) {
		super();
		activity = homemesgmoreactivity;
	}

	/**
	 * Fills loadedItems, then what=1 tells the handler to copy it into shownItems.
	 */
	public final void run() {
		NewsClient.load(activity.messageCenterIds, activity.loadedItems);
		activity.handler.sendEmptyMessage(1);
	}
}
