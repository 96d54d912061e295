package com.galrero.mhdxh.ui.main_activity;

import com.galrero.mhdxh.net.NewsClient;

final class HomeMesgMoreLoadTask implements Runnable {
	final HomeMesgMoreActivity activity;

	HomeMesgMoreLoadTask(HomeMesgMoreActivity homemesgmoreactivity) {
		super();
		activity = homemesgmoreactivity;
	}

	/**
	 * Fills itemsA, then what=1 tells the handler to copy it into itemsB.
	 */
	public final void run() {
		NewsClient.load(activity.messageCenterIds, activity.itemsA);
		activity.handler.sendEmptyMessage(1);
	}
}
