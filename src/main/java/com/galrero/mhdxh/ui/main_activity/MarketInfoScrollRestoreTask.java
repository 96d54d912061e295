/*
 * Runnable holding a CHScrollView and an x offset; run() scrolls the view to that offset with y
 * fixed at 0.
 */
package com.galrero.mhdxh.ui.main_activity;

import com.galrero.mhdxh.view.CHScrollView;

final class MarketInfoScrollRestoreTask implements Runnable {
	final MarketInfoActivity activity;
	final CHScrollView view;
	final int index;

	MarketInfoScrollRestoreTask(MarketInfoActivity marketinfoactivity, CHScrollView chscrollview, int i) {
		super();
		activity = marketinfoactivity;
		view = chscrollview;
		index = i;
	}

	public final void run() {
		view.scrollTo(index, 0);
	}
}
