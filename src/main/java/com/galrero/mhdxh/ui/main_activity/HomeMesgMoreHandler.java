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
	 * what=1 copies the loaded itemsA into the displayed itemsB and hides progress. A new adapter
	 * wraps itemsB, and an existing one is just notified.
	 */
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			activity.itemsB.clear();
			activity.itemsB.addAll(activity.itemsA);
			activity.closeProgress();
			if (activity.newsAdapter == null) {
				activity.newsAdapter = new NewsReportAdapter(activity.context, activity.itemsB, false);
			} else {
				activity.newsAdapter.notifyDataSetChanged();
				return;
			}
		default:
			return;
		}
	}
}
