/*
 * Selects a tapped news category row, highlights it and shows progress. Only when sourceType is 0
 * does it take the row's InstrumentInfo code and load news into loadedNews.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.view.View;
import android.widget.AdapterView;

import com.galrero.mhdxh.model.InstrumentInfo;

final class NewsCategoryClickListener implements AdapterView.OnItemClickListener {
	final NewsActivity activity;

	NewsCategoryClickListener(NewsActivity newsactivity) {
		super();
		activity = newsactivity;
	}

	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		// scrollToTop makes NewsHandler jump back to the first row once the new list is shown.
		activity.scrollToTop = true;
		activity.categoryAdapter.setSelectedPosition(i);
		activity.categoryAdapter.notifyDataSetChanged();
		activity.showProgress();
		if (activity.sourceType == 0) {
			activity.categoryCode = ((InstrumentInfo)activity.categoryList.get(i)).code;
			activity.loadNews(activity.categoryCode, activity.loadedNews);
			return;
		}
	}
}
