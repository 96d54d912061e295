/*
 * Switches the market info category when a different tab row is tapped. Tapping the already
 * selected row does nothing.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.view.View;
import android.widget.AdapterView;

final class MarketInfoTabClickListener implements AdapterView.OnItemClickListener {
	final MarketInfoActivity activity;

	MarketInfoTabClickListener(MarketInfoActivity marketinfoactivity) {
		super();
		activity = marketinfoactivity;
	}

	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		if (activity.selectedIndex != i) {
			activity.showProgress();
			// Paging restarts at row 0, and all of this state is set before refreshList and
			// loadNextPage run.
			activity.pageStart = 0;
			activity.selectedIndex = i;
			activity.categoryAdapter.setSelectedPosition(i);
			activity.categoryAdapter.notifyDataSetChanged();
			activity.scrollToTop = true;
			activity.refreshList();
			activity.loadNextPage();
		}
	}
}
