/*
 * Updates the home screen from messages on its handler. what 1 shows up to five loaded news items,
 * or an empty-state view. what 100 with arg1 204 may show an update dialog.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galrero.mhdxh.adapter.NewsReportAdapter;
import com.galrero.mhdxh.download.DownloadState;
import com.galrero.market.tools.ValueFormatter;

final class HomeMessageHandler extends Handler {
	final HomeActivity activity;

	HomeMessageHandler(HomeActivity homeactivity) {
		super();
		activity = homeactivity;
	}

	public final void handleMessage(Message message) {
		int i = message.arg1;
		DownloadState downloadstate = null;
		if (message.obj != null && (message.obj instanceof DownloadState)) {
			downloadstate = (DownloadState)message.obj;
		}
		switch (message.what) {
			case 1:
				activity.newsItems.clear();
				// Only the first five loaded items are copied: seven loaded give five, three give
				// three.
				for (int j = 0; j < activity.loadedItems.size() && j < 5; j++) {
					activity.newsItems.add(activity.loadedItems.get(j));
				}

				// With nothing loaded, the no-update view replaces the list.
				if (activity.newsItems.size() <= 0) {
					activity.noUpdateView.setVisibility(View.VISIBLE);
					activity.newsList.setVisibility(View.GONE);
				} else {
					activity.noUpdateView.setVisibility(View.GONE);
					activity.newsList.setVisibility(View.VISIBLE);
				}
				if (activity.newsAdapter == null) {
					activity.newsAdapter = new NewsReportAdapter(activity.homeContext, activity.newsItems, true);
					activity.newsList.setAdapter(activity.newsAdapter);
				} else {
					activity.newsAdapter.notifyDataSetChanged();
				}
				break;

			case 100: 
				if (i == 204) {
					if (message.obj != null && (message.obj instanceof String)) {
						String s = (String) message.obj;
						if (ValueFormatter.enabled) {
							activity.showUpdateDialog(s);
						}
						// Calls super and returns so that super runs only once. The dialog appears
						// only when obj is a String and ValueFormatter.enabled is set.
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
