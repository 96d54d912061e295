package com.galrero.mhdxh.ui.main_activity;

import android.widget.AbsListView;

final class MarketInfoScrollListener implements AbsListView.OnScrollListener {
	final MarketInfoActivity activity;

	MarketInfoScrollListener(MarketInfoActivity marketinfoactivity) {
		super();
		activity = marketinfoactivity;
	}

	/**
	 * pageSize is one past the last visible row. For example, first 10 and visible 6 give 16, and
	 * with 15 items it clamps to 15.
	 */
	public final void onScroll(AbsListView abslistview, int i, int j, int k) {
		activity.pageStart = i;
		activity.pageSize = i + j;
		if (activity.pageSize >= activity.itemCount) {
			activity.pageSize = activity.itemCount;
		}
	}

	/**
	 * Idle loads the visible page, and touch scrolling drops push updates.
	 */
	public final void onScrollStateChanged(AbsListView abslistview, int i) {
		if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			activity.showProgress();
			activity.loadNextPage();
		} else
		if (i == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			activity.app.setTradeHandler(null);
			return;
		}
	}
}
