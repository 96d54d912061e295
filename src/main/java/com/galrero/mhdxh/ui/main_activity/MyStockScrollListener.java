/*
 * Keeps MyStockActivity's pageStart and pageSize on the visible rows while the list scrolls, and
 * loads that page only once scrolling stops.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.widget.AbsListView;

final class MyStockScrollListener implements AbsListView.OnScrollListener {
	final MyStockActivity activity;

	MyStockScrollListener(MyStockActivity mystockactivity) {
		super();
		activity = mystockactivity;
	}

	/**
	 * pageSize is one past the last visible row, clamped to stockCount. For example, 10+6=16
	 * becomes 15 for 15 stocks.
	 */
	public final void onScroll(AbsListView abslistview, int i, int j, int k) {
		activity.pageStart = i;
		activity.pageSize = i + j;
		if (activity.pageSize >= activity.stockCount) {
			activity.pageSize = activity.stockCount;
		}
	}

	public final void onScrollStateChanged(AbsListView abslistview, int i) {
		// Only idle and touch-scroll act, and a fling does nothing. The page loads once the list
		// settles.
		if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			activity.showProgress();
			activity.loadPage();
		} else
		if (i == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			// While a finger drags, clearing the trade handler leaves replies with no handler.
			activity.app.setTradeHandler(null);
		}
	}
}
