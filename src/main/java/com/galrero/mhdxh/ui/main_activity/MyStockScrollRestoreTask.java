/*
 * Runnable for the my-stock screen holding a CHScrollView and an x offset; run() scrolls the view
 * there with y at 0.
 */
package com.galrero.mhdxh.ui.main_activity;

import com.galrero.mhdxh.view.CHScrollView;

final class MyStockScrollRestoreTask implements Runnable {
	final MyStockActivity activity;
	final CHScrollView view;
	final int index;

	MyStockScrollRestoreTask(MyStockActivity mystockactivity, CHScrollView chscrollview, int i) {
		super();
		activity = mystockactivity;
		view = chscrollview;
		index = i;
	}

	public final void run() {
		view.scrollTo(index, 0);
	}
}
