package com.galrero.mhdxh.ui.main_activity;

import android.os.Handler;
import android.os.Message;

import com.galrero.mhdxh.adapter.NewsReportAdapter;

final class HomeMesgMoreHandler extends Handler {
	final HomeMesgMoreActivity activity;

	HomeMesgMoreHandler(HomeMesgMoreActivity homemesgmoreactivity) {
		super();
		activity = homemesgmoreactivity;
	}

	/**
	 * what=1 copies loadedItems into the displayed shownItems and hides progress. A new adapter
	 * wraps shownItems, and an existing one is just notified.
	 */
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			activity.shownItems.clear();
			activity.shownItems.addAll(activity.loadedItems);
			activity.closeProgress();
			if (activity.newsAdapter == null) {
				activity.newsAdapter = new NewsReportAdapter(activity.context, activity.shownItems, false);
			} else {
				activity.newsAdapter.notifyDataSetChanged();
				return;
			}
		default:
			return;
		}
	}
}
