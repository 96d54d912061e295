/*
 * On what 1, copies loadedNews into newsItems and shows it in the news list. All other messages
 * are ignored.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.os.Handler;
import android.os.Message;

import com.galrero.mhdxh.adapter.NewsAdapter;

final class NewsHandler extends Handler {
	final NewsActivity activity;

	NewsHandler(NewsActivity newsactivity) {
		super();
		activity = newsactivity;
	}

	public final void handleMessage(Message message) {
		int i = message.what;
		if (i != 1) {
			return;
		}
		activity.newsItems.clear();
		activity.newsItems.addAll(activity.loadedNews);
		activity.closeProgress();
		if (activity.newsAdapter == null) {
			activity.newsAdapter = new NewsAdapter(activity.context, activity.newsItems);
			activity.newsListView.setAdapter(activity.newsAdapter);
			// The first load creates and attaches the adapter and returns, leaving scrollToTop
			// unchanged.
			return;
		} else {
			activity.newsAdapter.setItems(activity.newsItems);
		}
		activity.newsAdapter.notifyDataSetChanged();
		// Later loads swap the items in. When scrollToTop is set, the list jumps to row 0 and the
		// flag is cleared.
		if (activity.scrollToTop) {
			activity.newsListView.setSelection(0);
			activity.scrollToTop = false;
			return;
		}
		else {
			return;
		}
	}
}
